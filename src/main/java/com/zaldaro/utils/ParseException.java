package com.zaldaro.utils;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
