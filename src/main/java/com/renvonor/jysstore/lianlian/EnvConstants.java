/*
 * Holds no members, and its private constructor blocks instantiation from outside.
 */
package com.renvonor.jysstore.lianlian;

/**
 * 联联支付
 */
public class EnvConstants {

    private EnvConstants() {

    }

}
