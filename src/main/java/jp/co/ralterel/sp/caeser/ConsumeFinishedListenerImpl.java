/*
 * Maps the consume of currentPurchase onto the shared session: a null purchase ends as ERROR and a
 * failed consume as FAILED, both with code 2.
 */
package jp.co.ralterel.sp.caeser;

final class ConsumeFinishedListenerImpl implements OnConsumeFinishedListener
{
	@Override
	public final void onConsumeFinished(Purchase purchase, IabResult result)
	{
		if (purchase == null)
		{
			CaesarPurchase2.session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_RESULT_ERROR);
			CaesarPurchase2.session.resultCode = 2;
		}
		else if(!result.isSuccess())
		{
			CaesarPurchase2.session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_RESULT_FAILED);
			CaesarPurchase2.session.resultCode = 2;
		}
		else
		{
			new StringBuilder("success ... ").append(CaesarPurchase2.errorCode);
			
			// A successful consume ends in SUCCESS only if errorCode is RESPONSE_SUCCESS; other
			// accepted codes, such as ERROR_ALREADY_GRANTED_RECEIPT, end in ERROR with that code.
			CaesarPurchase2.session.setPurchaseState(CaesarPurchase2.errorCode == CaesarHttpPostTask.RESPONSE_SUCCESS ? CaesarPurchase.PURCHASE_STATE_RESULT_SUCCESS : CaesarPurchase.PURCHASE_STATE_RESULT_ERROR);
			CaesarPurchase2.session.resultCode = CaesarPurchase2.errorCode;
		}
	}
}
