/*
 * Realm-persisted set of four consent flags that starts with all flags false. Setters take boxed
 * Booleans, so a flag can also be null. toPrivacy copies the flags into a Privacy in the order
 * newsletter, marketing, promos, phone.
 */
package com.lorrerio.restlibrary.attivitapp.realm;

import com.lorrerio.restlibrary.model.Privacy;

import io.realm.RealmObject;

public class PrivacyRealm extends RealmObject {

	private Boolean newsletter;
	private Boolean marketing;
	private Boolean promos;
	private Boolean phone;

	public PrivacyRealm() {

		this.newsletter = false;
		this.marketing = false;
		this.promos = false;
		this.phone = false;
	}

	public Boolean getNewsletter() {

		return newsletter;
	}

	public void setNewsletter(Boolean newsletter) {

		this.newsletter = newsletter;
	}

	public Boolean getMarketing() {

		return marketing;
	}

	public void setMarketing(Boolean marketing) {

		this.marketing = marketing;
	}

	public Boolean getPromos() {

		return promos;
	}

	public void setPromos(Boolean promos) {

		this.promos = promos;
	}

	public Boolean getPhone() {

		return phone;
	}

	public void setPhone(Boolean phone) {

		this.phone = phone;
	}

	public Privacy toPrivacy() {

		// Passes the boxed values through as they are, so a null flag reaches Privacy unchanged.
		return new Privacy(this.newsletter, this.marketing, this.promos, this.phone);
	}
}
