/*
 * Holds one billing point's string fields, filled by attribute name through putValue and read back
 * by FeeInterface's lookups by key.
 */
package zj.sdk.charge;

public class ChargeInfo {
	private String key;
	private String feeTip;
	private String tip_suc;
	private String code;
	private String name;
	private String money;

	
	/**
	 * Maps a config attribute name to its setter: "feeCode" fills code and "fee_sucTip" fills
	 * tip_suc. Unmatched names are ignored, a repeated name overwrites the earlier value, and
	 * fields never named stay null.
	 */
	public void putValue(String key, String value){
		if("key".equals(key)){
			setKey(value);
		}else if("feeTip".equals(key)){
			setfeeTip(value);
		}else if("fee_sucTip".equals(key)){
			settip_suc(value);
		}else if("feeCode".equals(key)){
			setCode(value);
		}else if("name".equals(key)){
			setName(value);
		}else if("money".equals(key)){
			setMoney(value);
		}
	}
	
	
	public void setfeeTip(String tfee) {
		this.feeTip = tfee;
	}
	
	public String getTfeeTip() {
		return feeTip;
	}
	
	public void settip_suc(String str) {
		this.tip_suc = str;
	}
	
	public String gettip_suc() {
		return tip_suc;
	}
	
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	

	public void setMoney(String money) {
		this.money = money;
	}
	
	public String getMoney() {
		return money;
	}
	
	public void setKey(String name) {
		this.key = name;
	}
	
	public String getKey() {
		return key;
	}
	
	
}
