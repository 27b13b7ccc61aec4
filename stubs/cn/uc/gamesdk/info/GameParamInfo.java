/* Stand-in for the UC game SDK (sign-in, billing and its UI can't be had here). */
package cn.uc.gamesdk.info;

public class GameParamInfo {
	int cpId;
	int gameId;
	int serverId;

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
}
