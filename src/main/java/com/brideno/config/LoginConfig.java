package com.brideno.config;

/**
 * Which fields the sign-in and create-account screens ask for. The backend signs customers in
 * with email and password (Secret) and creates accounts from name, email and password.
 */
public class LoginConfig {

    public static boolean emailRequiredForLogin() {
        return true;
    }

    public static boolean passwordRequiredForLogin() {
        return true;
    }

    public static boolean nameRequiredForCreateAccount() {
        return true;
    }

    public static boolean emailRequiredForCreateAccount() {
        return true;
    }

    public static boolean passwordRequiredForCreateAccount() {
        return true;
    }
}
