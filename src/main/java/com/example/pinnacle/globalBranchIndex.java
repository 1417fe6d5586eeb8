/*
 * Holds one shared branch index, kept as a string, in a single eager instance; setData overwrites
 * it and getData reads it, null before any set.
 */
package com.example.pinnacle;

public class globalBranchIndex {
    private static final globalBranchIndex ourInstance = new globalBranchIndex();
    String data;
    public static globalBranchIndex getInstance() {
        return ourInstance;
    }
    private globalBranchIndex() {

    }
    public void setData(String data){
        this.data=data;
    }
    public String getData(){
        return this.data;
    }
}
