@login
Feature: Login

@smoke @P1
Scenario: Valid login
Given I open the login page
When I log in as "alice" with "secret"
Then I see the greeting "Hello alice"

Scenario: Untagged login
Given I open the login page
When I log in as "carol" with "secret"

@P2
Scenario: Wrong greeting
Given I open the login page
When I log in as "bob" with "secret"
Then I see the greeting "Hello carol"

@smoke @P3
Scenario Outline: Search items
Given I open the login page
And I search for <item>
Examples:
| item |
| shoes |
| hats |
