/*
 * Holds one shared branch ID string in an eagerly created single instance; getData returns null
 * until setData first stores a value.
 */
package com.example.pinnacle;

public class globalBranchID {
    private static final globalBranchID ourInstance = new globalBranchID();
    String data;
    public static globalBranchID getInstance() {
        return ourInstance;
    }
    private globalBranchID() {

    }
    public void setData(String data){
        this.data=data;
    }
    public String getData(){
        return this.data;
    }
}
