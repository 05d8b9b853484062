package com.ixrovel.model;

//One row of ExecutionClassConfig.xml: a category, its execution class and its QC folder
public class CategoryClass {

	private String categoryName;
	private String className;
	private String qcFolderName;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setQCFolderName(String qcFolderName) {
		this.qcFolderName = qcFolderName;
	}
}
