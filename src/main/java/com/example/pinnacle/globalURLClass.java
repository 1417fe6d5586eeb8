/*
 * Holds the shared base URL that both list adapters prepend to image paths; getData returns null
 * until setData stores it.
 */
package com.example.pinnacle;

public class globalURLClass {
    private static final globalURLClass ourInstance = new globalURLClass();
    String data;
    public static globalURLClass getInstance() {
        return ourInstance;
    }
    private globalURLClass() {

    }
    public void setData(String data){
        this.data=data;
    }
    public String getData(){
        return this.data;
    }
}
