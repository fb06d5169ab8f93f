// Stand-in for the sign-in SDK: the account service environment to talk to.
package com.alravik.samdroid.models;

public enum Environment {
    PRODUCTION,
    STAGING
}
