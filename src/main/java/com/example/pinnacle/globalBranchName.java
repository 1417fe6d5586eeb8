/*
 * Holds one shared branch name string in a single eagerly built instance; setData overwrites the
 * value and getData returns it, null until set.
 */
package com.example.pinnacle;

public class globalBranchName {
    private static final globalBranchName ourInstance = new globalBranchName();
    String data;
    public static globalBranchName getInstance() {
        return ourInstance;
    }
    private globalBranchName() {

    }
    public void setData(String data){
        this.data=data;
    }
    public String getData(){
        return this.data;
    }
}
