/*
 * Serveur de remplacement pour le backend de l'application, qu'on ne peut pas avoir.
 * Il garde toutes ses donnees en memoire (utilisateurs, sessions, checks, commentaires)
 * et repond aux memes services que l'application appelle : chaque requete est un POST
 * sur /<service> avec un seul champ de formulaire "json", la reponse est un objet JSON
 * avec "status" a 1 (fait) ou 0 (refuse). Les photos sont servies en GET sur /pictures/<nom>.
 */
package serveur;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServeurBackend {

	/* Un utilisateur inscrit */
	private static class Utilisateur {
		int id;
		String login, password, email, uidFb;
		Instant dateCreation;
	}

	/* Un check poste dans une station */
	private static class Check {
		int id, idUser, idCategorie;
		String idVille, idStation, commentaire;
		Instant date;
	}

	/* Un commentaire sur un check */
	private static class Commentaire {
		int id, idCheck, idUser;
		String texte;
	}

	/* Refus d'une requete : la reponse sera status 0 avec ce message */
	@SuppressWarnings("serial")
	private static class Refus extends Exception {
		Refus(String message) {
			super(message);
		}
	}

	private static final DateTimeFormatter FORMAT_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer serveur;
	private final File dossierPhotos;
	private final SecureRandom hasard = new SecureRandom();

	// les donnees, toutes protegees par le verrou de l'objet (methodes synchronized)
	private final Map<Integer, Utilisateur> utilisateurs = new TreeMap<Integer, Utilisateur>();
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private final TreeMap<Integer, Check> checks = new TreeMap<Integer, Check>();
	private final List<Commentaire> commentaires = new ArrayList<Commentaire>();
	private int dernierIdUser = 0, dernierIdCheck = 0, dernierIdCommentaire = 0;

	/**
	 * Ouvre le serveur sur localhost:port et le demarre tout de suite.
	 * dossierPhotos est le dossier ou sont cherchees les photos de /pictures/<nom>.
	 */
	public ServeurBackend(int port, File dossierPhotos) {
		this.dossierPhotos = dossierPhotos;
		try {
			serveur = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException("port " + port + " indisponible", e);
		}
		serveur.createContext("/", this::traiter);
		serveur.start();
	}

	/** Arrete le serveur */
	public void arreter() {
		serveur.stop(0);
	}

	/* Point d'entree de toutes les requetes : photo ou service */
	private synchronized void traiter(HttpExchange echange) throws IOException {
		try {
			String chemin = echange.getRequestURI().getPath();
			if (chemin.startsWith("/pictures/")) {
				envoyerPhoto(echange, chemin.substring("/pictures/".length()));
				return;
			}
			JSONObject reponse;
			try {
				if (!"POST".equalsIgnoreCase(echange.getRequestMethod())) {
					throw new Refus("methode non acceptee");
				}
				JSONObject requete = lireRequete(echange);
				reponse = appelerService(chemin.substring(1), requete);
			} catch (Refus e) {
				reponse = refus(e.getMessage());
			} catch (Exception e) {
				// champ mal forme, nombre illisible... jamais d'erreur 500
				reponse = refus("requete invalide : " + e.getMessage());
			}
			envoyer(echange, 200, "application/json; charset=utf-8",
					reponse.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			echange.close();
		}
	}

	/* Lit le corps url-encode (dans le jeu de caracteres annonce, sinon ISO-8859-1 comme le client HTTP de
	 * l'application) et en sort l'objet JSON du champ "json" */
	private JSONObject lireRequete(HttpExchange echange) throws IOException, Refus {
		String type = echange.getRequestHeaders().getFirst("Content-Type");
		int debut = type == null ? -1 : type.toLowerCase().indexOf("charset=");
		Charset jeu = debut < 0 ? StandardCharsets.ISO_8859_1 : Charset.forName(type.substring(debut + 8).split(";")[0].trim());
		String corps = new String(echange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
		for (String paire : corps.split("&")) {
			int egal = paire.indexOf('=');
			String cle = URLDecoder.decode(egal < 0 ? paire : paire.substring(0, egal), jeu);
			if (cle.equals("json")) {
				String valeur = egal < 0 ? "" : URLDecoder.decode(paire.substring(egal + 1), jeu);
				try {
					return new JSONObject(valeur);
				} catch (JSONException e) {
					throw new Refus("le champ json n'est pas du JSON");
				}
			}
		}
		throw new Refus("champ json absent");
	}

	/* Choisit le service selon son nom */
	private JSONObject appelerService(String service, JSONObject requete) throws Refus, JSONException {
		if (service.equals("connexion")) {
			return connexion(requete);
		}
		if (service.equals("inscription")) {
			return inscription(requete);
		}
		// tous les autres services demandent une session valide
		Integer idSession = sessions.get(requete.optString("sessionKey", ""));
		if (idSession == null) {
			throw new Refus("sessionKey invalide");
		}
		switch (service) {
			case "leschecks": return lesChecks(requete);
			case "setTag": return ajouterCheck(requete, idSession);
			case "getCommentTag": return lesCommentaires(requete);
			case "setCommentTag": return ajouterCommentaire(requete, idSession);
			case "getProfil": return profil(requete);
			case "getMyBadges": return badges(requete);
			default: throw new Refus("service inconnu : " + service);
		}
	}

	/* connexion : le login peut etre le login ou l'email */
	private JSONObject connexion(JSONObject requete) throws Refus, JSONException {
		String login = champ(requete, "login");
		String password = champ(requete, "password");
		for (Utilisateur u : utilisateurs.values()) {
			if ((login.equals(u.login) || login.equals(u.email)) && password.equals(u.password)) {
				JSONObject resultat = new JSONObject();
				resultat.put("sessionKey", nouvelleSession(u.id));
				resultat.put("id", Integer.toString(u.id));
				return ok(resultat);
			}
		}
		return refusSansSession("login ou mot de passe incorrect");
	}

	/* inscription : login et email doivent etre libres */
	private JSONObject inscription(JSONObject requete) throws Refus, JSONException {
		String login = champ(requete, "login");
		String password = champ(requete, "password");
		String email = champ(requete, "email");
		for (Utilisateur u : utilisateurs.values()) {
			if (u.login.equals(login) || u.email.equals(email)) {
				return refusSansSession("login ou email deja pris");
			}
		}
		Utilisateur u = new Utilisateur();
		u.id = ++dernierIdUser;
		u.login = login;
		u.password = password;
		u.email = email;
		u.uidFb = requete.optString("uid_fb", null);
		u.dateCreation = Instant.now();
		utilisateurs.put(u.id, u);
		JSONObject resultat = new JSONObject();
		resultat.put("sessionKey", nouvelleSession(u.id));
		resultat.put("id", Integer.toString(u.id));
		resultat.put("iduser", Integer.toString(u.id));
		return ok(resultat);
	}

	/* leschecks : les checks de la ville, du plus recent au plus ancien */
	private JSONObject lesChecks(JSONObject requete) throws Refus, JSONException {
		String idVille = champ(requete, "id_ville");
		int nbMax = Integer.parseInt(champ(requete, "nbMax").trim());
		String userID = requete.optString("userID", "").trim();
		String lastTagId = requete.optString("lastTagId", "").trim();
		Integer idUser = userID.isEmpty() ? null : Integer.valueOf(userID);
		int apres = lastTagId.isEmpty() ? 0 : Integer.parseInt(lastTagId);
		JSONArray tags = new JSONArray();
		for (Check c : checks.descendingMap().values()) { // ids decroissants : on s'arrete a lastTagId
			if (tags.length() >= nbMax || c.id <= apres) {
				break;
			}
			if (!c.idVille.equals(idVille) || (idUser != null && c.idUser != idUser)) {
				continue;
			}
			JSONObject tag = new JSONObject();
			tag.put("id_tag", Integer.toString(c.id));
			tag.put("id_user", Integer.toString(c.idUser));
			tag.put("author", utilisateurs.get(c.idUser).login);
			tag.put("nb_comment", Integer.toString(nombreCommentaires(c.id)));
			tag.put("comment", c.commentaire);
			tag.put("id_station", c.idStation);
			tag.put("id_category", Integer.toString(c.idCategorie));
			tag.put("timestamp", Long.toString(c.date.getEpochSecond()));
			tags.put(tag);
		}
		return ok(new JSONObject().put("tags", tags));
	}

	/* setTag : enregistre un check de l'utilisateur de la session */
	private JSONObject ajouterCheck(JSONObject requete, int idUser) throws Refus, JSONException {
		Check c = new Check();
		c.idVille = champ(requete, "id_ville");
		c.idCategorie = Integer.parseInt(champ(requete, "id_category").trim());
		c.idStation = champ(requete, "id_station");
		c.commentaire = champ(requete, "comment");
		if (c.idCategorie < 1 || c.idCategorie > 6) {
			throw new Refus("categorie inconnue");
		}
		c.id = ++dernierIdCheck;
		c.idUser = idUser;
		c.date = Instant.now();
		checks.put(c.id, c);
		return ok(new JSONObject().put("id_tag", Integer.toString(c.id)));
	}

	/* getCommentTag : les commentaires d'un check, du plus ancien au plus recent */
	private JSONObject lesCommentaires(JSONObject requete) throws Refus, JSONException {
		int idCheck = checkExistant(requete);
		JSONArray liste = new JSONArray();
		for (Commentaire com : commentaires) {
			if (com.idCheck == idCheck) {
				JSONObject o = new JSONObject();
				o.put("id_comment_tag", Integer.toString(com.id));
				o.put("id_user", Integer.toString(com.idUser));
				o.put("comment", com.texte);
				o.put("first_name", utilisateurs.get(com.idUser).login);
				liste.put(o);
			}
		}
		return ok(new JSONObject().put("comments", liste));
	}

	/* setCommentTag : ajoute un commentaire de l'utilisateur de la session */
	private JSONObject ajouterCommentaire(JSONObject requete, int idUser) throws Refus, JSONException {
		int idCheck = checkExistant(requete);
		Commentaire com = new Commentaire();
		com.texte = champ(requete, "comment");
		com.id = ++dernierIdCommentaire;
		com.idCheck = idCheck;
		com.idUser = idUser;
		commentaires.add(com);
		return ok(new JSONObject().put("id_comment_tag", Integer.toString(com.id)));
	}

	/* getProfil : les informations d'un utilisateur (sans uid_fb pour un compte sans Facebook) */
	private JSONObject profil(JSONObject requete) throws Refus, JSONException {
		Utilisateur u = utilisateurExistant(requete);
		JSONObject o = new JSONObject().put("login", u.login).put("email", u.email)
				.put("creation_date", LocalDateTime.ofInstant(u.dateCreation, ZoneId.systemDefault()).format(FORMAT_DATE))
				.put("uid_fb", u.uidFb);
		return ok(new JSONObject().put("user", new JSONArray().put(o)));
	}

	/* getMyBadges : un badge par categorie ou l'utilisateur a poste au moins un check */
	private JSONObject badges(JSONObject requete) throws Refus, JSONException {
		Utilisateur u = utilisateurExistant(requete);
		TreeSet<Integer> categories = new TreeSet<Integer>();
		for (Check c : checks.values()) {
			if (c.idUser == u.id) {
				categories.add(c.idCategorie);
			}
		}
		JSONArray liste = new JSONArray();
		for (int categorie : categories) {
			liste.put(new JSONObject().put("id_badge", Integer.toString(categorie)));
		}
		return new JSONObject().put("status", 1).put("result", liste);
	}

	/* GET /pictures/<nom> : le fichier du dossier des photos, 404 sinon */
	private void envoyerPhoto(HttpExchange echange, String nom) throws IOException {
		File fichier = new File(dossierPhotos, nom);
		if (!"GET".equalsIgnoreCase(echange.getRequestMethod()) || nom.isEmpty()
				|| nom.contains("/") || nom.contains("\\") || nom.contains("..") || !fichier.isFile()) {
			envoyer(echange, 404, "text/plain; charset=utf-8", "photo introuvable".getBytes(StandardCharsets.UTF_8));
			return;
		}
		envoyer(echange, 200, "image/png", Files.readAllBytes(fichier.toPath()));
	}

	/* ---- outils ---- */

	private void envoyer(HttpExchange echange, int code, String type, byte[] contenu) throws IOException {
		echange.getResponseHeaders().set("Content-Type", type);
		echange.sendResponseHeaders(code, contenu.length);
		OutputStream sortie = echange.getResponseBody();
		sortie.write(contenu);
		sortie.close();
	}

	/* Valeur d'un champ obligatoire, en texte */
	private static String champ(JSONObject requete, String nom) throws Refus {
		if (!requete.has(nom) || requete.isNull(nom)) {
			throw new Refus("champ manquant : " + nom);
		}
		return requete.opt(nom).toString();
	}

	/* Le check designe par idTag, refuse s'il n'existe pas */
	private int checkExistant(JSONObject requete) throws Refus {
		int idCheck = Integer.parseInt(champ(requete, "idTag").trim());
		if (!checks.containsKey(idCheck)) {
			throw new Refus("check inconnu");
		}
		return idCheck;
	}

	/* L'utilisateur designe par idUser, refuse s'il n'existe pas */
	private Utilisateur utilisateurExistant(JSONObject requete) throws Refus {
		Utilisateur u = utilisateurs.get(Integer.parseInt(champ(requete, "idUser").trim()));
		if (u == null) {
			throw new Refus("utilisateur inconnu");
		}
		return u;
	}

	private int nombreCommentaires(int idCheck) {
		int nb = 0;
		for (Commentaire com : commentaires) {
			if (com.idCheck == idCheck) {
				nb++;
			}
		}
		return nb;
	}

	/* Nouvelle cle de session aleatoire pour cet utilisateur */
	private String nouvelleSession(int idUser) {
		byte[] octets = new byte[16];
		hasard.nextBytes(octets);
		String cle = HexFormat.of().formatHex(octets);
		sessions.put(cle, idUser);
		return cle;
	}

	private static JSONObject ok(JSONObject resultat) throws JSONException {
		return new JSONObject().put("status", 1).put("result", resultat);
	}

	private static JSONObject refus(String message) {
		try {
			return new JSONObject().put("status", 0).put("message", message);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/* Refus de connexion ou d'inscription : l'application lit result.sessionKey avant status */
	private static JSONObject refusSansSession(String message) throws JSONException {
		return refus(message).put("result", new JSONObject().put("sessionKey", ""));
	}

	/** Lance le serveur : args[0] = port (8765 par defaut), args[1] = dossier des photos ("photos") */
	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File photos = new File(args.length > 1 ? args[1] : "photos");
		new ServeurBackend(port, photos);
		System.out.println("Serveur de remplacement a l'ecoute sur http://localhost:" + port
				+ "/ (photos dans " + photos.getAbsolutePath() + ")");
	}
}
