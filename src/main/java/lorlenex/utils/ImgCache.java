/*
 * Produces thumbnail ImageIcons for shop products, local files and remote URLs, keeping each
 * result as a .jpg file in Constants.IMG_CACHE_DIR. Every getter first checks for that file and
 * reads it if present; otherwise it fetches the source, through HttpUtil or ImageIO, and writes
 * the cache file. Shop product files are named by product code, and local and remote images by the
 * MD5 hash of their path or URL. When something fails, the getters return the bundled none.png
 * placeholder or null, depending on the method. resize does the smooth scaling, and convertToJpeg
 * rewrites BMP files in place.
 */
package lorlenex.utils;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;

import lorlenex.config.Config;
import lorlenex.constants.Constants;
import lorlenex.exceptions.HttpException;

/**
 * Image cache. All produced images are cached in cache folder.
 */
public class ImgCache {

    private static Log log = LogFactory.getLogger(ImgCache.class);

    /**
     * Test if file is supported image.
     *
     * @param file file to be tested.
     * @return true if is image.
     */
    public static boolean isImage(final String file) {
        // The check is case-insensitive and looks only at the extension, never the file contents.
        return file.toLowerCase().endsWith(".jpg") || file.toLowerCase().endsWith(".jpeg") || file.toLowerCase().endsWith(".gif")
                || file.toLowerCase().endsWith(".png") || file.toLowerCase().endsWith(".bmp");
    }

    /**
     * Get product zoom image and store in cache.
     *
     * @param code product code (unique).
     * @param size image height.
     * @return new image produced from image.
     */
    public static ImageIcon getImageFromShop(final String code, final int size) {

        String fileGuid = code.trim();

        fileGuid += ".jpg";
        String url;

        // A cache hit returns the stored bytes whatever size is requested now, so the first
        // requested height sticks for that code.
        File cacheFile = new File(Constants.IMG_CACHE_DIR + "/" + code + ".jpg");
        byte[] data = null;
        if (cacheFile.exists()) {
            try {
                // An unreadable cache file is left on disk, and the placeholder is returned
                // instead.
                data = FileUtils.getBytesFromFile(cacheFile);
            } catch (IOException e) {
                if (log.isDebugEnabled()) {
                    e.printStackTrace();
                }
                try {
                    data = ResourceLoader.getBinaryResource("lorlenex/resources/icons/none.png");
                } catch (Throwable tw) {
                    if (log.isDebugEnabled()) {
                        tw.printStackTrace();
                    }
                }
            }
        } else {
            url = "";
            try {
                url = Config.getInstance().getConfigBean().getShopUrl() +
                        "/console/image/resize/height/{SIZE}/type/productGfx/image/{NAME}".replace("{SIZE}", "" + size).replace("{NAME}", fileGuid);
                data = HttpUtil.getHttpFile(url);
                try {
                    // The raw download is written before it is checked, and the check below
                    // removes it again if it does not decode.
                    FileOutputStream out = new FileOutputStream(cacheFile);
                    out.write(data);
                    out.close();
                    // Data that cannot be decoded is not kept, so a later call downloads it again.
                    if (new ImageIcon(data).getIconWidth() < 0) {
                        cacheFile.delete();
                    }
                } catch (IOException e) {
                    if (log.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                    try {
                        data = ResourceLoader.getBinaryResource("lorlenex/resources/icons/none.png");
                    } catch (Throwable tw) {
                        if (log.isDebugEnabled()) {
                            tw.printStackTrace();
                        }
                    }
                }
            } catch (HttpException e) {
                // A failed download writes nothing to disk, so the next call retries the request.
                log.warn("Can't load image: " + url);
                try {
                    data = ResourceLoader.getBinaryResource("lorlenex/resources/icons/none.png");
                } catch (Throwable tw) {
                    if (log.isDebugEnabled()) {
                        tw.printStackTrace();
                    }
                }
            }
        }
        return new ImageIcon(data);
    }

    /**
     * Get unique name of local image.
     *
     * @param localFile file of image.
     * @return unique file name.
     */
    public static String getUnicNameLocal(final String localFile) {
        // The hash is of the path string, not the file contents, so a file changed at the same
        // path keeps its old cached thumbnail.
        return MD5.getHash(localFile);
    }

    /**
     * Smooth scaling image.
     *
     * @param input image to be scaled.
     * @param W     width.
     * @param H     height.
     * @return BufferedImage to be displayed.
     */
    private static BufferedImage resize(BufferedImage input, int W, int H) {

        // Type 0 is BufferedImage.TYPE_CUSTOM, which cannot be passed to the BufferedImage
        // constructor, so such images are drawn into ARGB instead.
        int type = (input.getType() == 0) ? BufferedImage.TYPE_INT_ARGB
                : input.getType();

        BufferedImage scaledImage;

        scaledImage = new BufferedImage(W, H, type);

        Graphics2D g = scaledImage.createGraphics();
        // Src replaces destination pixels, alpha included, instead of blending them with the blank
        // starting image.
        g.setComposite(AlphaComposite.Src);

        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // Scales to exactly W by H in one bicubic pass; callers keep the aspect ratio by choosing
        // W.
        g.drawImage(input, 0, 0, W, H, null);
        g.dispose();
        return scaledImage;
    }

    /**
     * Get local image and store in cache.
     *
     * @param localFile image file.
     * @param size      image height.
     * @return new image produced from image.
     */
    public static ImageIcon getImageLocal(final String localFile, int size) {

        byte[] data;
        BufferedImage inputImage;

        String guid = getUnicNameLocal(localFile);

        File cacheFile = new File(Constants.IMG_CACHE_DIR + "/" + guid + ".jpg");
        ImageIcon res = null;

        // As with shop images, a hit ignores size and returns the thumbnail made at the first
        // requested height.
        if (cacheFile.exists()) {
            try {
                data = FileUtils.getBytesFromFile(cacheFile);
                res = new ImageIcon(data);
            } catch (Throwable e) {
                if (log.isDebugEnabled()) {
                    e.printStackTrace();
                }
                try {
                    res = null;
                } catch (Throwable tw) {
                    if (log.isDebugEnabled()) {
                        tw.printStackTrace();
                    }
                }
            }
        } else {
            try {
                inputImage = ImageIO.read(new File(localFile));
                if (inputImage != null) {
                    // The height is fixed to size and the width follows the ratio. For example, a
                    // 400x200 image at size 100 gives a ratio of 0.5 and a 200x100 thumbnail.
                    float ratio = ((float) size) / inputImage.getHeight();
                    BufferedImage scaledImage = resize(inputImage, (int) (ratio * inputImage.getWidth()), size);
                    ImageIO.write(scaledImage, "jpg", cacheFile);
                    // The icon is built from the scaled image in memory, not by re-reading the
                    // JPEG just written.
                    res = new ImageIcon(scaledImage);
                }
            } catch (Throwable e) {
                if (log.isDebugEnabled()) {
                    e.printStackTrace();
                }
                try {
                    res = null;
                } catch (Throwable tw) {
                    if (log.isDebugEnabled()) {
                        tw.printStackTrace();
                    }
                }
            }
        }

        return res;
    }

    /**
     * Get cached product image, or the placeholder icon when it isn't cached.
     *
     * @param guid image name.
     * @param size image height.
     * @return new image produced from image.
     */
    public static ImageIcon getCachedImageLocal(final String guid, int size) {

        // Never fetches anything and ignores size: it returns the cached file, or the placeholder
        // when none exists.
        byte[] data;

        File cacheFile = new File(Constants.IMG_CACHE_DIR + "/" + guid + ".jpg");
        ImageIcon res = null;

        if (cacheFile.exists()) {
            try {
                data = FileUtils.getBytesFromFile(cacheFile);
                res = new ImageIcon(data);
            } catch (IOException e) {
                if (log.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                res = new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/none.png"));
            } catch (Throwable e) {
                if (log.isDebugEnabled()) {
                    e.printStackTrace();
                }
                return null;
            }
        }

        return res;
    }

    /**
     * Get remote image and store in cache.
     *
     * @param imgUrl image url.
     * @param size   image height.
     * @return new image produced from image.
     */
    public static ImageIcon getCachedImageRemote(final String imgUrl, int size) {

        byte[] data;

        // The URL is hashed, so the same URL always maps to the same cache file.
        String guid = MD5.getHash(imgUrl);

        File cacheFile = new File(Constants.IMG_CACHE_DIR + "/" + guid + ".jpg");
        ImageIcon res = null;

        if (cacheFile.exists()) {
            try {
                data = FileUtils.getBytesFromFile(cacheFile);
                res = new ImageIcon(data);
            } catch (IOException e) {
                if (log.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // The raw download is stored first, then decoded from disk and overwritten with
                // the scaled JPEG, so the cache holds only the thumbnail.
                data = HttpUtil.getHttpFile(imgUrl);
                try {
                    FileOutputStream out = new FileOutputStream(cacheFile);
                    out.write(data);
                    out.close();

                    BufferedImage inputImage = ImageIO.read(cacheFile);
                    if (inputImage == null) {
                        cacheFile.delete();
                    }
                    float ratio = ((float) size) / inputImage.getHeight();
                    BufferedImage scaledImage = resize(inputImage, (int) (ratio * inputImage.getWidth()), size);
                    ImageIO.write(scaledImage, "jpg", cacheFile);
                    res = new ImageIcon(scaledImage);
                } catch (IOException e) {
                    if (log.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                    // The partial or raw file is removed so a later call downloads again, and the
                    // placeholder is returned this time.
                    cacheFile.delete();
                    try {
                        data = ResourceLoader.getBinaryResource("lorlenex/resources/icons/none.png");
                        res = new ImageIcon(data);
                    } catch (Throwable tw) {
                        if (log.isDebugEnabled()) {
                            tw.printStackTrace();
                        }
                    }
                }
            } catch (Throwable e) {
                if (log.isDebugEnabled()) {
                    e.printStackTrace();
                }
                return null;
            }
        }

        return res;
    }

    /**
     * Replaces a BMP file with JPEG.
     *
     * @param fileName which is BMP.
     * @throws Exception IO ex.
     */
    public static void convertToJpeg(final String fileName) throws Exception {
        // Decides by content, not extension: only files starting with the BMP signature "BM" are
        // converted. Other files, including empty ones where read returns -1, are left unchanged.
        File f = new File(fileName);

        int test1, test2;
        FileInputStream fis = new FileInputStream(f);
        test1 = fis.read();
        test2 = fis.read();

        fis.close();
        if (test1 == 'B' && test2 == 'M') {
            BufferedImage bi = ImageIO.read(f);
            // Writes JPEG data over the same path, so the file keeps its old name and extension.
            ImageIO.write(bi, "jpg", new File(fileName));
        }
    }

}
