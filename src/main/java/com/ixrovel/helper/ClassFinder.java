/*
 * Loads classes by walking either the glue folder in BDD mode or the keyword folder in Keyword
 * mode, turning each .class file's path into a dotted class name under the given package prefix,
 * and collecting what loads.
 */
package com.ixrovel.helper;

import com.ixrovel.enums.EnumClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClassFinder {
	private static final char DOT = '.';
    private static final String CLASS_SUFFIX = ".class";
    
    public static List<Class<?>> find(String scannedPackage) {
    	
    	File scannedDir = null;
    	if(HelperClass.baseModel.runMode == EnumClass.RunMode.BDD) {
    		scannedDir = new File(HelperClass.baseModel.glueFolderPath);
    	} else if(HelperClass.baseModel.runMode == EnumClass.RunMode.Keyword) {
    		scannedDir = new File(HelperClass.baseModel.keywordFolderPath);
    	}    	
    	List<Class<?>> classes = new ArrayList<Class<?>>();		
		for (File file : scannedDir.listFiles()) {
			classes.addAll(find(file, scannedPackage));
		}
		return classes;
        
    }

    private static List<Class<?>> find(File file, String scannedPackage) {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        // Example: prefix com.x with folder steps then file A.class gives com.x.steps.A.class,
        // trimmed below to com.x.steps.A.
        String resource = scannedPackage + DOT + file.getName();
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                classes.addAll(find(child, resource));
            }
        } else if (resource.endsWith(CLASS_SUFFIX)) {
            int endIndex = resource.length() - CLASS_SUFFIX.length();
            String className = resource.substring(0, endIndex);
            try {
                // Class.forName also runs each loaded class's static initializers.
                classes.add(Class.forName(className));
            } catch (ClassNotFoundException ignore) {
                System.out.println("Could not load class : " + className);
            }
        }
        return classes;
    }
}
