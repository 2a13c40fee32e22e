/*
 * Stand-in for Microsoft MSAL (Azure AD B2C sign-in), which is not served here.
 * A plain sign-in stand-in with only the members the app calls: no network, no browser.
 */
package com.microsoft.identity.client;

public interface IAuthenticationResult {
    IAccount getAccount();
}
