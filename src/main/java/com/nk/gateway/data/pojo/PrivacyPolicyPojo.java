/*
 * Holds one user's privacy-policy state, whether they replied and whether they acknowledged, in
 * fields set once by the constructor.
 */
package com.nk.gateway.data.pojo;

public class PrivacyPolicyPojo {

	private long userId;
	private boolean hasReplied;
	private boolean hasAcknowledged;

	public PrivacyPolicyPojo(long userId, boolean hasReplied, boolean hasAcknowledged) {
		this.userId = userId;
		this.hasReplied = hasReplied;
		this.hasAcknowledged = hasAcknowledged;
	}

	/**
	 * The primitive field is boxed on return, so the result is never null.
	 */
	public Long getId() {
		return this.userId;
	}

	public boolean isHasReplied() {
		return this.hasReplied;
	}

	public boolean isHasAcknowledged() {
		return this.hasAcknowledged;
	}

	/**
	 * Used only for text output; nothing here parses it back.
	 */
	@Override
	public String toString() {
		return "PrivacyPolicyPojo{" +
		       "userId='" + userId + '\'' +
		       ", hasReplied=" + hasReplied +
		       "}, hasAcknowledged="+ hasAcknowledged +
		       '}';
	}
}
