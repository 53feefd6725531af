/*
 * Declares no methods; ConsumeRunnable takes it as a constructor parameter.
 */
package jp.co.ralterel.sp.caeser;

public abstract interface OnConsumeMultiFinishedListener
{
}
