package com.example.pinnacle;

/**
 * Process-wide holder for the logged-in employee id. Null until the login sets it.
 */
public class singleToneClass {
    private static final singleToneClass ourInstance = new singleToneClass();
    String data;
    public static singleToneClass getInstance() {
        return ourInstance;
    }
    private singleToneClass() {

    }
    public void setData(String data){
        this.data=data;
    }
    public String getData(){
        return this.data;
    }
}
