/*
 * Holds one shared branch-description string in a single eagerly built instance; setData replaces
 * it and getData returns it, null until first set.
 */
package com.example.pinnacle;

public class globalBranchDescription {
    private static final globalBranchDescription ourInstance = new globalBranchDescription();
    String data;
    public static globalBranchDescription getInstance() {
        return ourInstance;
    }
    private globalBranchDescription() {

    }
    public void setData(String data){
        this.data=data;
    }
    public String getData(){
        return this.data;
    }
}
