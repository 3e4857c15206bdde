/* Replacement for the Vimeo stream reader, which no registry serves. */
package vimeo;

public interface FetchListener {
    void onSuccess(VideoInfo videoInfo);

    void onFailure(Throwable throwable);
}
