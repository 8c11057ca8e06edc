package zfee.charge;

/**
 * Receives the outcome of one charge attempt; each callback carries the order number of that
 * attempt.
 */
public interface BillingCallback{
	
	/**
	 * 表征计费成功
	 * @param orderID	本次计费的订单号
	 */
	public void 	onBillingSuccess(String orderID);
	
	/**
	 * 表征计费失败
	 * @param orderID	本次计费的订单号
	 * @param operatorId 运营商代号	
	 * @param failReason 失败原因
	 */
	public void 	onBillingFail(String orderID,int operatorId,String failReason);
	
	/**
	 * 表征用户主动放弃计费
	 * @param orderID	本次计费的订单号
	 */
	public void 	onUserOperCancel(String orderID);
}
