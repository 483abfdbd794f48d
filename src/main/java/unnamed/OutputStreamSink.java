/*
 * Adapts an OutputStream to DataSink. write drains a segmented Buffer into the stream one head
 * segment at a time, checks the timeout before each chunk and recycles emptied segments. close and
 * flush pass through to the stream. Exceptions from write and close are rethrown unchanged,
 * checked ones included, through sneakyThrow.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class OutputStreamSink implements DataSink {
  public final OutputStream out;
  public final Timeout timeout;

  public OutputStreamSink(OutputStream out, Timeout timeout) {
    Preconditions.checkNotNullParameter(out, "out");
    Preconditions.checkNotNullParameter(timeout, "timeout");
    this.out = out;
    this.timeout = timeout;
  }

  @Override public void write(Buffer source, long byteCount) {
    try {
      Preconditions.checkNotNullParameter(source, "source");
      BufferChecks.checkOffsetAndCount(source.size(), 0, byteCount);
      while (byteCount > 0) {
        timeout.throwIfReached();
        Segment head = source.head;
        Preconditions.checkNotNull(head);
        // Copies at most the readable bytes of the head segment. For example, if byteCount is 10
        // and the head holds 4 bytes, 4 are written and the next pass takes the other 6 from the
        // following segment.
        int toCopy = (int) Math.min(byteCount, head.limit - head.pos);
        out.write(head.data, head.pos, toCopy);

        head.pos += toCopy;
        byteCount -= toCopy;
        source.setSize(source.size() - toCopy);

        // A fully read head is unlinked and returned to the pool; a partly read head stays, with
        // pos advanced.
        if (head.pos == head.limit) {
          source.head = head.next();
          SegmentPool.recycle(head);
        }
      }
    } catch (Throwable e) {
      // sneakyThrow always throws, and the throw keyword here lets the compiler treat this as the
      // end of the path.
      throw sneakyThrow(e);
    }
  }

  @Override public Timeout timeout() {
    return timeout;
  }

  @Override public void close() {
    try {
      out.close();
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override public void flush() throws IOException {
    out.flush();
  }

  @Override public String toString() {
    return "sink(" + out + ")";
  }

  // Rethrows any throwable, checked or not, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
