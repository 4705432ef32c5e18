/*
 * Builds 132-byte packets in the layout DeviceListener reads and broadcasts each one three times
 * to port 51065. The fields are the type at 0, random bytes at 1–4, the scheme at 7, MACs at 8 and
 * 28, IPv4 fields at 14, 18 and 22, a name at 34, a target or code at 99, and the ID text at 115.
 * The public methods differ only in which arguments they pass to send and in the type byte.
 */
package app.cache.net;

import app.cache.net.codec.Codec;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Random;

/**
 * プロビジョニング情報を本体に送信する。
 */
public class PacketSender {
	int port = 51065;

	/**
	 * Uses only the first two characters, so "ff" gives (byte) -1, while a one-character part
	 * throws StringIndexOutOfBoundsException.
	 */
	private byte parseHexByte(String hex) {
		return (byte) Integer.parseInt(hex.substring(0, 2), 16);
	}

	/**
	 * byteValue keeps the low eight bits, so "192" is stored as -64 and the listener's toUnsigned
	 * turns it back into 192.
	 */
	private byte[] writeIpv4(byte[] buf, String ipv4, int adder) {
		String[] fork = ipv4.split("\\.");
		for (int i = 0; i < 4; i++) {
			buf[adder+i] = Integer.valueOf(fork[i]).byteValue();
		}
		return buf;
	}

	private byte[] writeHex16(byte[] buf, String hex, int adder) {
		for (int i = 0; i < 16; i++) {
			buf[adder+i] = parseHexByte(hex.substring(0+i*2, 2+i*2));
		}
		return buf;
	}

	private byte[] writeMac(byte[] buf, String mac, int adder) {
		String[] fork = new String[6];
		if (mac.indexOf(':') >= 0) {
			 fork = mac.split(":");
		} else if (mac.indexOf('.') >= 0) {
			 fork = mac.split("\\.");
		}

		for (int i = 0; i < 6; i++) {
			buf[adder+i] = parseHexByte(fork[i]);
		}
		return buf;
	}

	/**
	 * Writes the bytes in the platform default charset with no terminator, relying on the cleared
	 * packet for zero padding; a name at 34 longer than 65 bytes runs into the field at 99.
	 */
	private byte[] writeText(byte[] buf, String text, int adder) {
		byte[] text8z = text.getBytes();
		for (int i = 0; i < text8z.length; i++) {
			buf[adder+i] = text8z[i];
		}
		return buf;
	}

	/**
	 * nextInt(256) - 128 covers -128..127, the whole byte range; the listener never reads offsets
	 * 1–4.
	 */
	private byte[] fillRandom(byte[] buf) {
		for (int i = 1; i < 5; i++) {
			buf[i] = (byte) (new Random().nextInt(256) - 128);
		}
		return buf;
	}

	/**
	 * Fields are written in order after zeroing, and the ID text at 115 is written last. For type
	 * 3, noCirption true puts the encoded targetName at 34 and writes nothing at 99, while false
	 * keeps myName at 34 and writes targetName unchanged at 99.
	 */
	private byte[] buildPacket(byte[] packet, byte type, byte scheme, String mac, String ip, String netmask, String gateway, String toMac, String targetName, String myName, boolean noCirption) {
		// clear
		for (int i = 0; i < packet.length; i++) {
			packet[i] = 0;
		}

		// set packet type
		packet[0] = type;

		// random data fill
		packet = fillRandom(packet);

		// set scheme
		packet[7] = scheme;

		// set mac
		if (type == 0x02 || type == 0x03 || type == 0x04) {
			packet = writeMac(packet, mac, 8);
		}

		// set ip
		if (type == 0x02 && ip != null) {
			packet = writeIpv4(packet, ip, 14);
		}
		if (type == 0x02 && ip != null) {
			packet = writeIpv4(packet, netmask, 18);
		}
		if (type == 0x02 && ip != null) {
			packet = writeIpv4(packet, gateway, 22);
		}

		// set unk1
		if (type == 8 || type == 2) {
			packet[0x1b] = 0x50;
		}

		// set destination address
		if (toMac != null) {
				packet = writeMac(packet, toMac, 28);
		}

		// set my-name
		if (type == 0x00) {
			myName = "FROM-PC";
		} else if (type == 0x03) {
			// encryption
			if (noCirption == true) {
				myName = new Codec().encode(targetName);
			}
		} else if (type == 0x04) {
			myName = "FROM-PC";
		}

		// these packet types carry my-name
		if (type == 0x00 || type == 0x04 || type == 0x03 || type == 0x02) {
			if (myName != null) {
				packet = writeText(packet, myName, 34);
			}
		}

		// set target name or auth code or nothing
		if (type == 0x03 && noCirption == false || type == 0x04 && targetName != null) {
			packet = writeText(packet, targetName, 99);
		} else if (type == 0x02 && targetName != null) {
			// written as 16 bytes parsed from hex
			packet = writeHex16(packet, targetName, 99);
		}

		// set id data "IO-DATA"
		packet = writeText(packet, "IO-DATA", 0x73);

		return packet;
	}

	private void broadcast(byte[] packet) {
		// Each call opens and closes its own socket, and send failures are only printed.
		InetSocketAddress broadCastAddress = new InetSocketAddress(System.getProperty("magicalfinder.broadcast.address", "255.255.255.255"), this.port);
		try {
			DatagramPacket sendPacket = new DatagramPacket(packet, 0, packet.length, broadCastAddress);
			try (DatagramSocket sender = new DatagramSocket()) {
				sender.setBroadcast(true);
				// sent three times
				sender.send(sendPacket);
				sender.send(sendPacket);
				sender.send(sendPacket);
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void sendDiscovery() {
		sendRequest((byte) 0, null, null, false);
	}

	public void send(byte type, byte scheme, String mac, String ip, String netmask, String gateway, String targeMac, String targetName, String myName, boolean noCirption) {
		byte[] packet = new byte[132];
		packet = buildPacket(packet, type, scheme, mac, ip, netmask, gateway, targeMac, targetName, myName, noCirption);
		broadcast(packet);
	}

	public void sendRequest(byte type, String mac, String targetName, boolean noCirption) {
		send(type, (byte) 0, null, null, null, null, mac, targetName, null, noCirption);
	}

	public void sendCommand(String ssid, String targetName, String mac, String passHex, boolean noCirption) {
		// Arguments go by position, not by name: targetName fills the destination-MAC field at 28,
		// ssid takes the targetName slot and passHex the myName slot.
		send((byte) 3, (byte) 0, mac, null, null, null, targetName, ssid, passHex, noCirption);
	}

	public void sendAddressed(byte scheme, String my_mac, String ip, String netmask, String gateway, String targetMac, String targetName, String authCode) {
		// authCode is passed as myName and goes to 34, while targetName must be 32 hex characters
		// parsed into 99–114.
		send((byte) 2, scheme, my_mac, ip, netmask, gateway, targetMac, targetName, authCode, false);
	}
}
