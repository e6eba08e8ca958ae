/*
 * Empty class in the merchant package. Inside Rating, the name Rate_me resolves to Rating's nested
 * task instead.
 */
package com.bribemex.merchant;

public class Rate_me {
}
