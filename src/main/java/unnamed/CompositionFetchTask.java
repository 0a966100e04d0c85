/*
 * Loads an animation composition when called. Mode 0 first looks in a shared file cache, then
 * falls back to an HTTP fetch. Any other mode hands the work to CompositionParser.load. In mode 0
 * the fetcher and its file cache are created lazily as process-wide singletons. Failures in the
 * network fetch or parse are returned inside a ParseResult rather than thrown. A composition
 * obtained under a non-null cacheKey is also put into GlobalCache.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

public final class CompositionFetchTask implements Callable {
    public final int mode;
    public final Context context;
    public final String url;
    public final String cacheKey;

    /**
     * Mode 0 selects the cache-then-network path in call; every other value goes straight to
     * CompositionParser.load with the same arguments.
     */
    public CompositionFetchTask(int mode, Context context, String url, String cacheKey) {
        this.mode = mode;
        this.context = context;
        this.url = url;
        this.cacheKey = cacheKey;
    }

    @Override
    public final Object call() throws Exception {
        switch(this.mode) {
            case 0: {
                Context context = this.context;
                String url = this.url;
                String cacheKey = this.cacheKey;

                // lazily create the shared fetcher together with its file cache
                CompositionCache compositionCache = SharedInstances.compositionCache;
                // Double-checked creation: the field is read again inside the lock, so two racing
                // threads build at most one CompositionCache, and likewise one FileCache.
                if(compositionCache == null) {
                    synchronized(CompositionCache.class) {
                        compositionCache = SharedInstances.compositionCache;
                        if(compositionCache == null) {
                            // The application context is used because the shared instances outlive
                            // this task and its caller.
                            Context applicationContext = context.getApplicationContext();
                            FileCache fileCache = SharedInstances.fileCache;
                            if(fileCache == null) {
                                synchronized(FileCache.class) {
                                    fileCache = SharedInstances.fileCache;
                                    if(fileCache == null) {
                                        fileCache = new FileCache(0, new CacheDirProvider(6, applicationContext));
                                        SharedInstances.fileCache = fileCache;
                                    }
                                }
                            }
                            compositionCache = new CompositionCache(fileCache, new NetworkFetcher(7));
                            SharedInstances.compositionCache = compositionCache;
                        }
                    }
                }

                Composition cached = null;
                // With a null cacheKey the file cache is skipped entirely and the composition
                // always comes from the network.
                if(cacheKey != null) {
                    FileCache fileCache = (FileCache) compositionCache.fileCache;
                    Pair<FileType, InputStream> cacheEntry;
                    try {
                        // The cached file is looked up by url. A null file, or a file that cannot
                        // be opened, counts as a cache miss.
                        File file = fileCache.getFile(url);
                        if(file == null) {
                            cacheEntry = null;
                        }
                        else {
                            FileInputStream stream = new FileInputStream(file);
                            // The type follows the file extension: "a.zip" becomes ZIP, "a.gz"
                            // becomes GZIP, and anything else is read as JSON.
                            FileType type = file.getAbsolutePath().endsWith(".zip") ? FileType.ZIP
                                    : file.getAbsolutePath().endsWith(".gz") ? FileType.GZIP : FileType.JSON;
                            file.getAbsolutePath();
                            Logger.debug();
                            cacheEntry = new Pair<>(type, stream);
                        }
                    }
                    catch(FileNotFoundException e) {
                        cacheEntry = null;
                    }

                    if(cacheEntry != null) {
                        FileType type = cacheEntry.first;
                        InputStream input = cacheEntry.second;
                        int ordinal = type.ordinal();
                        ParseResult cachedResult;
                        // ordinal 1 is read as a zip archive, ordinal 2 as a gzip stream, anything else directly
                        if(ordinal == 1) {
                            cachedResult = CompositionParser.parseZip(context, new ZipInputStream(input), cacheKey);
                        }
                        else if(ordinal == 2) {
                            try {
                                cachedResult = CompositionParser.parse(new GZIPInputStream(input), cacheKey);
                            }
                            catch(IOException e) {
                                // If the gzip header cannot be read, the result holds only the
                                // error, so cached stays null and the network path runs.
                                cachedResult = new ParseResult(e);
                            }
                        }
                        else {
                            cachedResult = CompositionParser.parse(input, cacheKey);
                        }

                        // A failed parse also leaves this null, which sends the request on to the
                        // network instead of returning the error.
                        cached = cachedResult.composition;
                    }
                }

                ParseResult result;
                if(cached != null) {
                    result = new ParseResult(cached);
                }
                else {
                    Logger.debug();
                    Logger.debug();
                    FetchResult fetchResult = null;
                    try {
                        fetchResult = NetworkFetcher.fetch(url);
                        HttpURLConnection connection = fetchResult.connection;
                        boolean successful = false;
                        try {
                            // Only 2xx codes count as success. For example, 204 / 100 is 2 and is
                            // accepted, while 304 / 100 is 3 and is rejected.
                            if(connection.getResponseCode() / 100 == 2) {
                                successful = true;
                            }
                        }
                        catch(IOException e) {
                            // an unreadable status is treated as a failed request
                        }

                        if(successful) {
                            // The response body is parsed together with its declared content type,
                            // so the parser can tell zip, gzip and plain data apart.
                            result = compositionCache.parseStream(context, url, connection.getInputStream(), connection.getContentType(), cacheKey);
                            Composition composition = result.composition;
                            Logger.debug();
                        }
                        else {
                            // A non-2xx reply becomes an IllegalArgumentException carrying the
                            // fetch result's own error message.
                            result = new ParseResult(new IllegalArgumentException(fetchResult.getErrorMessage()));
                        }
                    }
                    catch(Exception ex) {
                        // Any exception from opening the connection, reading the stream or parsing
                        // ends up here as an error result.
                        result = new ParseResult(ex);
                    }
                    finally {
                        // The connection is closed on every outcome once a fetch result exists. A
                        // failed close is only logged, so it never replaces the result.
                        if(fetchResult != null) {
                            try {
                                if(false) {
                                    throw (IOException) null;
                                }
                                fetchResult.close();
                            }
                            catch(IOException e) {
                                Logger.warning("LottieFetchResult close failed ", e);
                            }
                        }
                    }
                }

                // Both cache hits and network results are stored in the in-memory cache, but only
                // when parsing produced a composition.
                if(cacheKey != null) {
                    Composition composition = result.composition;
                    if(composition != null) {
                        GlobalCache.INSTANCE.cache.put(cacheKey, composition);
                    }
                }

                return result;
            }
            default: {
                // Other modes skip the file cache and network fetcher set up above.
                return CompositionParser.load(this.context, this.url, this.cacheKey);
            }
        }
    }

}
