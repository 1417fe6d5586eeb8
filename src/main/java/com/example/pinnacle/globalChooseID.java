/*
 * Holds one shared chosen-ID string in a single eager instance; setData overwrites it, and getData
 * returns null until the first set.
 */
package com.example.pinnacle;

public class globalChooseID {
    private static final globalChooseID ourInstance = new globalChooseID();
    String data;
    public static globalChooseID getInstance() {
        return ourInstance;
    }
    private globalChooseID() {

    }
    public void setData(String data){
        this.data=data;
    }
    public String getData(){
        return this.data;
    }
}
