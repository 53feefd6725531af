/*
 * Holds the name, amount, currency and status of one event that EventTask passes to EventSender.
 */
package it.dorlatro.sdk.core;

public final class SdkEvent {
	String name;
	float amount;
	String currency;
	int status;
	
	public SdkEvent(String name, float amount, String currency, int status) {
		this.name   = name;
		this.amount = amount;
		this.currency = currency;
		this.status = 1;
	}

}
