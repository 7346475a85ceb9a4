// Stand-in for the game's Ogg Vorbis decoder stream (net.minecraft.client.sounds.JOrbisAudioStream),
// decoding with JOrbis: the three Vorbis headers are read when it opens, so a stream that is not
// Ogg Vorbis fails there.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

public class JOrbisAudioStream implements AutoCloseable {
    @FunctionalInterface
    public interface FloatConsumer { void accept(float sample); }

    private final InputStream input;
    private final SyncState sync = new SyncState();
    private final StreamState stream = new StreamState();
    private final Page page = new Page();
    private final Packet packet = new Packet();
    private final Info info = new Info();
    private final DspState dsp = new DspState();
    private final Block block;
    private boolean ended;

    public JOrbisAudioStream(InputStream input) throws IOException {
        this.input = input;
        Comment comment = new Comment();
        info.init();
        comment.init();
        if (!nextPage()) throw new IOException("Not an Ogg stream");
        stream.init(page.serialno());
        if (stream.pagein(page) < 0) throw new IOException("Corrupt Ogg page");
        for (int header = 0; header < 3; header++) {
            if (!nextPacket()) throw new IOException("Missing Vorbis header " + header);
            if (info.synthesis_headerin(comment, packet) < 0) throw new IOException("Not a Vorbis stream");
        }
        dsp.synthesis_init(info);
        block = new Block(dsp);
    }

    /** Decodes the next packets until some samples come out; false at the end of the stream. */
    public boolean readChunk(FloatConsumer output) throws IOException {
        float[][][] pcm = new float[1][][];
        int[] index = new int[info.channels];
        while (true) {
            int samples = dsp.synthesis_pcmout(pcm, index);
            if (samples > 0) {
                for (int i = 0; i < samples; i++)
                    for (int c = 0; c < info.channels; c++) output.accept(pcm[0][c][index[c] + i]);
                dsp.synthesis_read(samples);
                return true;
            }
            if (!nextPacket()) return false;
            if (block.synthesis(packet) == 0) dsp.synthesis_blockin(block);
        }
    }

    private boolean nextPacket() throws IOException {
        while (true) {
            int result = stream.packetout(packet);
            if (result == 1) return true;
            if (result < 0) throw new IOException("Corrupt Ogg packet");
            if (ended || !nextPage()) return false;
            if (stream.pagein(page) < 0) throw new IOException("Corrupt Ogg page");
        }
    }

    private boolean nextPage() throws IOException {
        while (true) {
            int result = sync.pageout(page);
            if (result == 1) return true;
            if (result < 0) throw new IOException("Corrupt Ogg stream");
            int offset = sync.buffer(4096);
            int read = input.read(sync.data, offset, 4096);
            if (read <= 0) {
                ended = true;
                return false;
            }
            sync.wrote(read);
        }
    }

    @Override public void close() throws IOException { input.close(); }
}
