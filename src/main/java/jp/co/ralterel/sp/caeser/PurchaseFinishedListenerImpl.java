/*
 * Turns the end of a store purchase flow into session state and, on success, a blocking server
 * verification. A missing helper ends as FAILED with code 1. A null purchase or a failed flow ends
 * with code 4: CANCEL for response -1005, FAILED otherwise.
 */
package jp.co.ralterel.sp.caeser;

final class PurchaseFinishedListenerImpl implements OnPurchaseFinishedListener
{
	@Override
	public final void onPurchaseFinished(IabResult result, Purchase purchase)
	{
		if(CaesarPurchase2.helper == null)
		{
			CaesarPurchase2.session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_RESULT_FAILED);
			CaesarPurchase2.session.resultCode = 1;
		}
		else if (purchase == null)
		{
			CaesarPurchase2.session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_RESULT_FAILED);
			CaesarPurchase2.session.resultCode = 4;
		}
		else if (result.isFailure())
		{
			new StringBuilder("Failure: Response ").append(result.response);
			new StringBuilder("Failure: Message ").append(result.message);
			// For -1005 the store status is posted repeatedly until the server replies with status
			// 1 or 3, each attempt waiting up to 60 seconds.
			if (result.response == -1005)
			{
				// report the store status to the server
				do
				{
					CaesarPurchase2.request.requestStoreStatus(CaesarPurchase2.session.uid, CaesarPurchase2.session.developerPayload, result.response);
				}
				while(!CaesarPurchase2.request.isResultOk()); // repeat until the server answers
				CaesarPurchase2.session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_RESULT_CANCEL);
				CaesarPurchase2.session.resultCode=4;
			}
			else
			{
				CaesarPurchase2.session.setPurchaseState(CaesarPurchase.PURCHASE_STATE_RESULT_FAILED);
				CaesarPurchase2.session.resultCode=4;
			}
		}
		else
		{
			// The store fields and currentPurchase are saved first because checkErrorCode may
			// start the consume of currentPurchase.
			CaesarPurchase2.session.storeResult = purchase.getStoreResult();
			CaesarPurchase2.session.storeStatus = purchase.getStoreStatus();
			CaesarPurchase2.session.developerPayload = purchase.getDeveloperPayload();
			
			CaesarPurchase2.currentPurchase = purchase;
			
			// The store check is posted again while checkErrorCode returns false, i.e. while the
			// server gives RESPONSE_FAILED; isResultOk is used here to wait for each answer.
			do{
				CaesarPurchase2.request.requestStoreCheck(CaesarPurchase2.session.uid, CaesarPurchase2.session.developerPayload, CaesarPurchase2.session.storeResult, CaesarPurchase2.session.storeStatus);
				CaesarPurchase2.request.isResultOk();
			}while(!CaesarPurchase2.checkErrorCode());
		}
	}
}
