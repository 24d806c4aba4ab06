package com.drabedor;

import java.util.Locale;

public class LookupKey {

	public long id;
	public String name;

	// With the flag set, the null, identity and type checks are skipped and only the names are compared.
	public boolean equals(Object o) {
		int flag = Record.instanceCount;
		try {
			boolean result = o != null;

			notMatching: {
				sameObject: {
					compareFields: {
						try {
							if (flag != 0) {
								break compareFields;
							}

							if (!result) {
								break notMatching;
							}

							if (o == this) {
								break sameObject;
							}
						} catch (NumberFormatException e) {
							throw e;
						}

						try {
							if (!(o instanceof LookupKey)) {
								break notMatching;
							}
						} catch (NumberFormatException e) {
							throw e;
						}
					}

					try {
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
					} catch (NumberFormatException e) {
						try {
							throw e;
						} catch (NumberFormatException rethrown) {
							throw rethrown;
						}
					}

					result = false;
					return result;
				}

				return true;
			}

			result = false;
			return result;
		} catch (NumberFormatException e) {
			throw e;
		}
	}

	public LookupKey(long id, String name) {
		this.id = -1L;
		this.name = null;
		this.id = id;
		this.name = name;
	}

	public int hashCode() {
		return (int)(this.id ^ this.id >>> 32) + this.name.toLowerCase(Locale.ROOT).hashCode();
	}
}
