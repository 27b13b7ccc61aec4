/* Stand-in for the UC game SDK (sign-in, billing and its UI can't be had here). */
package cn.uc.gamesdk.info;

public class PaymentInfo {
	String customInfo;
	int serverId;
	String roleId;
	String roleName;
	String grade;
	float amount;
	String transactionNumCP;

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setTransactionNumCP(String transactionNumCP) {
		this.transactionNumCP = transactionNumCP;
	}
}
