/*
 * Gives PacketSender an instance through which to call TextEncoder.encode.
 */
package app.cache.net.codec;

public class Codec {
	public String encode(String text) {
		return TextEncoder.encode(text);
	}
}
