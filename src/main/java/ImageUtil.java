/*
 * Resizes an LCDUI image by nearest-neighbour sampling. scaleImage copies the source pixels into
 * an int array, picks one source pixel for each target pixel, and builds a new RGB image from the
 * result.
 */
import javax.microedition.lcdui.Image;

public final class ImageUtil
{
    public static Image scaleImage(Image argImage, int argWidth, int argHeight, int argQuality)
    {
        int oWidth = argImage.getWidth();
        int oHeight = argImage.getHeight();
        int scaledRgb[] = new int[argWidth * argHeight];
        int colours[] = new int[oWidth * oHeight];
        // Reads the whole source image, alpha included, into a row-major array whose row stride is
        // oWidth.
        argImage.getRGB(colours, 0, oWidth, 0, 0, oWidth, oHeight);
        for(int j = 0; j < argHeight; j++)
        {
            // Each target pixel takes the source pixel at column k*oWidth/argWidth and row
            // j*oHeight/argHeight, rounded down by integer division; e.g. shrinking a width of 100
            // to 40 maps k=39 to column 97.
            for(int k = 0; k < argWidth; k++)
                scaledRgb[k + j * argWidth] = colours[k * oWidth / argWidth + (j * oHeight / argHeight) * oWidth];

        }

        // Passing true keeps the alpha channel that was read from the source.
        return Image.createRGBImage(scaledRgb, argWidth, argHeight, true);
    }

    // sine of 0..90 degrees, scaled by 65536
    private static int sin[] = {
        0, 1143, 2287, 3429, 4571, 5711, 6850, 7986, 9120, 10252, 11380, 
        12504, 13625, 14742, 15854, 16961, 18064, 19160, 20251, 21336, 22414, 
        23485, 24550, 25606, 26655, 27696, 28729, 29752, 30767, 31772, 32768, 
        33753, 34728, 35693, 36647, 37589, 38521, 39440, 40347, 41243, 42125, 
        42995, 43852, 44695, 45525, 46340, 47142, 47929, 48702, 49460, 50203, 
        50930, 51643, 52339, 53019, 53683, 54331, 54963, 55577, 56175, 56755, 
        57319, 57864, 58392, 58903, 59395, 59870, 60326, 60763, 61183, 61583, 
        61965, 62328, 62672, 62997, 63302, 63589, 63856, 64103, 64331, 64540, 
        64729, 64898, 65047, 65176, 65286, 65376, 65446, 65496, 65525, 65536
    };
}
