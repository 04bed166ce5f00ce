/*
 * Empty type with no fields or methods; it carries no data.
 */
package com.evvazo.greenstar.bean;

public class LivePlayResetBean {
}
