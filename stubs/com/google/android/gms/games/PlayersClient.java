// Stand-in for Google Play Games' PlayersClient: getCurrentPlayer() is a completed Task whose
// player id comes from the signed-in account: "g" + the account id.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        final String playerId = "g" + account.getId();
        return Tasks.<Player>forResult(new Player() {
            @Override
            public String getPlayerId() {
                return playerId;
            }
        });
    }
}
