// Stand-in for the ShallWeAd ad server: answers NetworkUtils' CacheItem requests on this machine with the files of a folder.
package com.jm.co.shallwead.sdk.server;

import com.jm.co.shallwead.sdk.io.DataReader;
import com.jm.co.shallwead.sdk.io.DataWriter;
import com.jm.co.shallwead.sdk.message.CacheItem;
import com.jm.co.shallwead.sdk.protocol.MessageType;
import com.jm.co.shallwead.sdk.protocol.ObjectSerializer;
import com.jm.co.shallwead.sdk.structure.StructureRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

public final class AdServer extends LoopbackServer {
	private final File mFolder;

	// Listens on 127.0.0.1:port (0 picks a free port) until closed
	public AdServer(int port, File folder) throws IOException {
		super("AdServer", port);
		mFolder = folder;
		start();
	}

	public int getPort() {
		return mSocket.getLocalPort();
	}

	@Override
	void serve(Socket socket) throws Exception {
		answer(new DataReader(socket.getInputStream()), new DataWriter(socket.getOutputStream()));
	}

	// Request: a MessageType, then the CacheItem's Call_ fields. Reply: a boolean, then its Reply_ fields.
	private void answer(DataReader input, DataWriter output) throws Exception {
		MessageType type = (MessageType) input.readObject(MessageType.class);
		CacheItem item = (CacheItem) type.getMessageClass().newInstance();
		ObjectSerializer.deserialize(item, "Call_", input);
		File file = new File(mFolder, new File(item.Call_CacheKey).getName());
		if (!file.isFile()) {
			output.writeBoolean(false);
		} else {
			item.Reply_Buffer = Files.readAllBytes(file.toPath());
			if (item.Call_CacheType == 5) { // SWF banners go compressed, as BufferCodec reads them
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				GZIPOutputStream zip = new GZIPOutputStream(bytes);
				zip.write(item.Reply_Buffer);
				zip.close();
				item.Reply_Buffer = bytes.toByteArray();
			}
			output.writeBoolean(true);
			StructureRegistrar.writeFields(item, "Reply_", output);
		}
		output.out.flush();
	}
}
