package com.brideno.core.api.modules.body;

/**
 * Passport request body: the app, its data source and the user's credentials.
 */
public class PostPassportBody {
    public String app_id;
    public String data_source;
    public String username;
    public String password;
}
