package com.brideno.usecase;

/**
 * The passport expired and could not be renewed: the customer must sign in again.
 */
public class RequirePassportIdException extends Exception {
    public RequirePassportIdException() {
        super("Passport ID invalid or expired");
    }
}
