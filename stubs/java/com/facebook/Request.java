// Stand-in for the sign-in SDK's requests, which can't be had here: no network; the "me"
// request hands back the user a test set, or null (as a failed sign-in would).
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

    /** Told the result of the "me" request. */
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private static GraphUser utilisateurConnecte;

    /** For tests only: the user the "me" request hands back (null: none signed in). */
    public static void setUtilisateurConnecte(GraphUser utilisateur) {
        utilisateurConnecte = utilisateur;
    }

    /** Hands back the signed-in user at once, on the caller's thread. */
    public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
        if (callback != null) {
            callback.onCompleted(utilisateurConnecte, new Response());
        }
    }
}
