/*
 * Mutable session record whose constructor marks every numeric field unset with -1, leaves all
 * strings null except agent, and bumps a shared counter when a toggle is on. The agent default is
 * built once at class load and shared by all instances.
 */
package com.drabedor;

public class Session {

	private static final String defaultAgent;

	public int state;
	public String host;
	public String user;
	public long startedAt;
	public long lastSeen;
	public int retries;
	public String token;
	public int code;
	public long expiresAt;
	public String agent;
	public String region;
	public long timeout;
	public boolean closed;

    // Decodes the XOR-masked default value.
    static {
       char[] chars = "".toCharArray();
       int length = chars.length;
       int i = 0;

       while (i < length) {
          int key;
          // The key repeats every five characters, so position 7 uses the same key as position 2.
          switch (i % 5) {
          case 0:
             key = 10;
             break;
          case 1:
             key = 88;
             break;
          case 2:
             key = 66;
             break;
          case 3:
             key = 36;
             break;
          default:
             key = 39;
             break;
          }
          chars[i] = (char) (chars[i] ^ key);
          i++;
       }

       // Interning lets every Session share one canonical instance of this string.
       defaultAgent = (new String(chars)).intern();
    }

	public Session()
	{
		state = -1;
		host = null;
		user = null;
		startedAt = -1L;
		lastSeen = -1L;
		retries = -1;
		token = null;
		code = -1;
		expiresAt = -1L;
		agent = defaultAgent;
		region = null;
		timeout = -1L;
		closed = false;
		if (Toggle.state != 0) {
			Counter.value++;
		}
	}

}
