/*
 * Holds one shared machine ID string in a single eagerly built instance; setData overwrites it and
 * getData returns it, null before any set.
 */
package com.example.pinnacle;

public class globalMachineID {
    private static final globalMachineID ourInstance = new globalMachineID();
    String data;
    public static globalMachineID getInstance() {
        return ourInstance;
    }
    private globalMachineID() {

    }
    public void setData(String data){
        this.data=data;
    }
    public String getData(){
        return this.data;
    }
}
