/*
 * Serializable contact record whose five text fields start as empty strings rather than null.
 */
package com.alsaria.storage.model;

import java.io.Serializable;

/***
 * 游玩人
 *
 */
public class Contacer implements Serializable{
    
	private static final long serialVersionUID = 1L;
    public String name = "";
    public String number = "";
    public String email = "";
    public String address = "";
    public String idCard = "";
    
}
