@login
Feature: Login

Background:
Given I open the login page
And I search for "bags"

@smoke @P1
Scenario: Valid login
When I log in as "alice" with "secret"
Then I see the greeting "Hello alice"

Scenario: Untagged login
When I log in as "carol" with "secret"

@P2
Scenario: Wrong greeting
When I log in as "bob" with "secret"
Then I see the greeting "Hello carol"

Scenario Outline: Search more
And I search for <item>
Examples:
| item |
| caps |
| belts |
| socks |

@smoke @P3
Scenario Outline: Search items
And I search for <item>
Examples:
| item |
| shoes |
| hats |
