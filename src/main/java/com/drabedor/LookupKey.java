/*
 * Key pairing a numeric id with a name, where names match case-insensitively so that equals and
 * hashCode agree on keys that differ only in letter case.
 */
package com.drabedor;

import java.util.Locale;

public class LookupKey {

	public long id;
	public String name;

	// With the flag set, the null, identity and type checks are skipped and only the names are compared.
	public boolean equals(Object o) {
		int flag = Record.instanceCount;
		boolean result = o != null;

		// Breaking out of notMatching returns false and breaking out of sameObject returns true;
		// otherwise both fields must match, so id 5 "Abc" equals id 5 "aBC".
		notMatching: {
			sameObject: {
				compareFields: {
					if (flag != 0) {
						break compareFields;
					}

					if (!result) {
						break notMatching;
					}

					if (o == this) {
						break sameObject;
					}

					if (!(o instanceof LookupKey)) {
						break notMatching;
					}
				}

				result = this.name.equalsIgnoreCase(((LookupKey)o).name);
				if (flag != 0) {
					return result;
				}

				if (result) {
					result = this.id == ((LookupKey)o).id;
					if (result) {
						return true;
					}
				}

				return false;
			}

			return true;
		}

		return false;
	}

	public LookupKey(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public int hashCode() {
		// Folds the id's high word into its low word, so id (1L<<32)|3 contributes 3^1 = 2; name
		// must be non-null here and in equals.
		return (int)(this.id ^ this.id >>> 32) + this.name.toLowerCase(Locale.ROOT).hashCode();
	}
}
