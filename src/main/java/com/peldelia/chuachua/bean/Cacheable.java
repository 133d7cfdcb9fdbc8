package com.peldelia.chuachua.bean;

import java.io.Serializable;

public abstract class Cacheable implements Serializable {
	private static final long serialVersionUID = 1L;
	private long exprireDate = -1;

	public Cacheable() {
		super();
	}

	public long getExpireDate() {
		return exprireDate;
	}

	/**
	 * -1 means no expiry was set and gives false; otherwise true until the current time reaches the
	 * stored time, e.g. an expiry of 1000 checked at 999 gives true and at 1000 false.
	 */
	public Boolean isValid() {
		if (exprireDate == -1) {
			return false;
		}
		else {
			if (System.currentTimeMillis() < exprireDate) {
				return true;
			}
			else {
				return false;
			}
		}

	}

	public void setExpireDate(long date) {
		exprireDate = date;
	}
}
