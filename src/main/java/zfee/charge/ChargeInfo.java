/*
 * Holds one charge point's string settings. putValue fills them tag by tag from parsed XML text,
 * and the getters read them back. setKey reads the ZFeeInterface flags at call time, so the stored
 * key depends on flag state when parsing runs.
 */
package zfee.charge;

public class ChargeInfo {
	private String key;
	private String feeTip;
	private String tip_suc;
	private String code;
	private String name;
	private String money;
	private String feeNickName;
	private String operator;
	private String checkNet;
	/**
	 * Maps an XML tag name to a field; unknown names are ignored, and a repeated name overwrites
	 * the earlier value.
	 */
	public void putValue(String key, String value) {
		if ("key".equals(key))
			setKey(value);
		else if("feeTip".equals(key))
			setfeeTip(value);
		else if("fee_sucTip".equals(key))
			settip_suc(value);
		else if("feeCode".equals(key))
			setCode(value);
		else if("name".equals(key))
			setName(value);
		else if("money".equals(key))
			setMoney(value);
		else if("key_nickname".equals(key))
			feeNickName = value;
		else if("operator".equals(key))
			operator=value;
		else if("cnet".equals(key))
			checkNet=value;
	}
	public void setfeeTip(String tip ) {
		this.feeTip = tip;
	}

	public String getTfeeTip() {
		return this.feeTip;
	}
	public void settip_suc(String tip ) {
		this.tip_suc = tip;
	}

	public String gettip_suc() {
		return this.tip_suc;
	}
	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return this.code;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoney() {
		return this.money;
	}
	/**
	 * loadYD is checked first, so with both flags set, key "5" becomes "YD_5"; with neither set it
	 * stays "5".
	 */
	public void setKey(String key) {
		if(ZFeeInterface.loadYD)
			this.key = "YD_"+key;
		else if (ZFeeInterface.loadMM)
			this.key = "MM_"+key;		
		else
			this.key = key;
	}
	public String getKey() {
		return this.key;
	}
	public String getFeeKeyNK(){
		return feeNickName;
	}
	
	public String getOperator(){
		return operator;
	}
	
	public String getCNet(){
		return checkNet;
	}
}
