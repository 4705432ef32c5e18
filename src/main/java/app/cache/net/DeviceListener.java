/*
 * Listens on UDP port 51065 in a background thread for about nine seconds and decodes each
 * 132-byte packet that has a known type byte and the expected seven-byte ID text at offset 115
 * into a flat list of strings. The socket is shared by the thread and its callers through the
 * synchronized open and close methods. The devices list and found flag are read by callers through
 * getDevices and hasFound. startListening works once per instance, because a Thread cannot be
 * started twice.
 */
package app.cache.net;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 本体からのブロードキャストを受信する
 */
public class DeviceListener {
	ListenThread listenThread = null;
	/**
	 * Volatile because the listen loop reads it without the lock while shutdown may null it from
	 * another thread.
	 */
	volatile DatagramSocket socket;

	private synchronized void closeSocket() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	/**
	 * Keeps an existing socket; returns false when the calling thread has been interrupted or
	 * creating the socket fails.
	 */
	private synchronized boolean openSocket(int port) {
		// shutdown interrupts the thread before closing the socket, so when the loop tries to
		// reopen after that, this check returns false and the thread ends instead of binding the
		// port again.
		if (Thread.currentThread().isInterrupted()) {
			return false;
		}
		try {
			if (socket == null) {
				socket = new DatagramSocket(port);
			}
		} catch (SocketException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public DeviceListener() {
		listenThread = new ListenThread(51065);
	}

	class ListenThread extends Thread {
		int port;

		boolean found = false;

		ArrayList<String> devices = new ArrayList<String>();

		public ListenThread(int port) {
			this.port = port;
		}

		/**
		 * Always two upper-case digits: byte -1 becomes 255 and then "FF", and 0x0a becomes "A"
		 * and then "0A".
		 */
		private String toHex(byte b) {
			String h = Integer.toHexString(toUnsigned(b)).toUpperCase();
			if (h.length() == 1) {
				h = "0" + h;
			}
			return h;
		}
		private int toUnsigned(byte b) {
			return b & 0xff;
		}
		/**
		 * Accepts types 0x01, 0x05–0x07 and 0x10–0x1a only, so packets of types 0x00 and
		 * 0x02–0x04, as PacketSender builds them, are skipped.
		 */
		private boolean isKnownType(int type, String idData) {
			if (type == 0x01 || type == 0x05 || type == 0x06 || type == 0x07 ||
					type == 0x10 || type == 0x11 || type == 0x12 || type == 0x13 ||
					type == 0x14 || type == 0x15 || type == 0x16 || type == 0x17 ||
					type == 0x18 || type == 0x19 || type == 0x1a
					) {
				if (idData.equals("IO-DATA")) {
					return true;
				}
			}
			return false;
		}

		private String formatIp(byte b1, byte b2, byte b3, byte b4) {
			return toUnsigned(b1) + "." + toUnsigned(b2) + "." + toUnsigned(b3) + "." + toUnsigned(b4);
		}

		private class ParsedHost {
			String host;
			String query;
		}

		/**
		 * Only types 0x07 and 0x15 are split, at '@' (query without the mark) or else at '?'
		 * (query keeps "?"). For example, "box?x=1" gives host "box" and query "?x=1". Only the
		 * first two parts are kept. trim strips the NUL padding of the 65-byte field, because
		 * String.trim removes every character up to U+0020.
		 */
		private ParsedHost parseAddress(String url, int type) {
			ParsedHost host = new ParsedHost();

			if ((type == 0x07 || type == 0x15) && (url.indexOf('@') >= 0 || url.indexOf('?') >= 0)) {
				// has query
				String splited;
				if (url.indexOf('@') > -1) {
					splited = "@";
					host.query = "";
				} else {
					splited = "\\?";
					host.query = "?";
				}
				String[] buf = url.split(splited);
				host.host = buf[0];
				host.query = new StringBuilder(host.query).append(buf[1].trim()).toString();
			} else {
				host.host = url.trim();
				host.query = "";
			}
			return host;
		}


		@Override
		public void run() {

			if (openSocket(port) == false) {
				return;
			}

			byte[] buf = new byte[132];
			DatagramPacket recievedPacket = new DatagramPacket(buf, buf.length);

			Date beginTime = new Date();
			// The nine-second limit runs from the first bind and includes the time spent reopening
			// after each 500 ms receive timeout.
			while (DeviceListener.this.elapsedSince(beginTime) < 9000) {
				try {
					DatagramSocket s = socket;
					if (s == null) {
						break;
					}
					s.setSoTimeout(500);
					s.receive(recievedPacket);
				} catch (InterruptedIOException e) {
					// A timeout reopens the socket and keeps listening; only a stop request or a
					// failed bind ends the thread here.
					closeSocket();

					if (openSocket(port) == false) {
						return;
					}

					continue;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}

				// analyzing
				String str = new String(buf, 115, 7);
				// Each accepted packet appends ten strings in this order: project code, type, own
				// IP, source IP, destination IP, MAC, host, query, auth code, snapshot. Device k
				// therefore sits at indices 10k to 10k+9, and a repeated broadcast is appended
				// again.
				int type = toUnsigned(buf[0]);
				if (isKnownType(type, str)) {
					String projectCode = toHex(buf[5]);
					devices.add(projectCode);

					// packet type
					devices.add(String.valueOf(type));

					// IPv4 addresses
					String myIp = formatIp(buf[14], buf[15], buf[16], buf[17]);
					devices.add(myIp);

					String srcIp = formatIp(buf[18], buf[19], buf[20], buf[21]);
					devices.add(srcIp);

					String destIp = formatIp(buf[22], buf[23], buf[24], buf[25]);
					devices.add(destIp);

					// mac address
					String macAddrs = toHex(buf[28]) + ":" +
								toHex(buf[29]) + ":" +
								toHex(buf[30]) + ":" +
								toHex(buf[31]) + ":" +
								toHex(buf[32]) + ":" +
								toHex(buf[33]);
					devices.add(macAddrs);

					// device name, url
					ParsedHost parsedHost = parseAddress(new String(buf, 34, 65), type);
					devices.add(parsedHost.host);
					devices.add(parsedHost.query);

					// auth code; all 0xff bytes means none
					StringBuilder code = new StringBuilder();
					boolean nocode = true;
					// Bytes 99–114 become 32 hex characters; a placeholder replaces them only when
					// all sixteen bytes are 0xff.
					for (int i = 99; i < 99+16; i++) {
						code.append(toHex(buf[i]));
						if (buf[i] != (byte) 0xff) {
							nocode = false;
						}
					}
					String authCode = (nocode) ? "Base64-encorded-password" : code.toString();
					devices.add(authCode);

					String snapshot = toHex(buf[7]);
					devices.add(snapshot);

					found = true;

				}
			}

			closeSocket();

		}
	};

	@Override
	public void finalize() {
		closeSocket();
	}

	public ArrayList<String> getDevices() {
		return listenThread.devices;
	}

	public boolean isListening() {
		return listenThread.isAlive();
	}

	public void startListening() {
		listenThread.start();
	}

	public boolean hasFound() {
		return listenThread.found;
	}

	public void stopListening() {
		shutdown();
	}

	private void shutdown() {
		// interrupt() does not unblock receive(); closing the socket does, and the listen loop
		// then exits through its IOException branch. The port is free only once the loop has
		// ended, and the next operation listens on it at once.
		listenThread.interrupt();
		closeSocket();
		try {
			listenThread.join();
		} catch (InterruptedException ignored) {
		}
	}


	private long elapsedSince(Date base) {
		Date now = new Date();
		return now.getTime() - base.getTime();
	}

}
