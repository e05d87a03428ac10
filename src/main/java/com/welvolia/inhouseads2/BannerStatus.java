/*
 * Names the two states a banner can be in: shown or hidden.
 */
package com.welvolia.inhouseads2;

public enum BannerStatus
{
    Show,
    Hide
}
