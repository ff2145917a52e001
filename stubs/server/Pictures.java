/*
 * Picture work of the stand-in backend (BackendServer): plain rules on the pixels in place of the
 * backend's models. Faces are regions of skin-coloured pixels; the hair area is the non-skin part of
 * the picture above a face; the other effects are simple derived pictures.
 */
package server;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.imageio.ImageIO;

final class Pictures {

    /** The longest side of the grid that faces are searched on. */
    private static final int GRID = 96;

    private Pictures() {}

    static BufferedImage decode(byte[] bytes) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            throw new BackendServer.Refusal(400, "IMAGE_UNREADABLE", "the file is no picture");
        }
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(image, 0, 0, null);
        return rgb;
    }

    static byte[] encode(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A catalogue picture: a plain field whose colour follows from its name. */
    static BufferedImage placeholder(String name) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int colour = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        fill(image, new Rectangle(0, 0, 64, 64), colour);
        return image;
    }

    static boolean isSkin(int rgb) {
        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
    }

    /**
     * The faces: 4-connected regions of skin pixels on a grid of at most GRID cells a side, each
     * covering at least 2 % of the grid, at most as wide as 1.6 times their height and at most 3 times
     * as tall as wide. Largest first, in picture coordinates.
     */
    static List<Rectangle> findFaces(BufferedImage image) {
        int step = Math.max(1, (Math.max(image.getWidth(), image.getHeight()) + GRID - 1) / GRID);
        int w = image.getWidth() / step, h = image.getHeight() / step;
        boolean[] skin = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                skin[y * w + x] = isSkin(image.getRGB(x * step, y * step));
            }
        }
        List<int[]> regions = new ArrayList<>();
        boolean[] seen = new boolean[w * h];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int start = 0; start < w * h; start++) {
            if (!skin[start] || seen[start]) {
                continue;
            }
            int area = 0, left = w, top = h, right = 0, bottom = 0;
            seen[start] = true;
            queue.add(start);
            while (!queue.isEmpty()) {
                int cell = queue.poll(), x = cell % w, y = cell / w;
                area++;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                int[] next = {x > 0 ? cell - 1 : -1, x < w - 1 ? cell + 1 : -1, y > 0 ? cell - w : -1, y < h - 1 ? cell + w : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n] && !seen[n]) {
                        seen[n] = true;
                        queue.add(n);
                    }
                }
            }
            int rw = right - left + 1, rh = bottom - top + 1;
            if (area * 50 >= w * h && rw <= rh * 1.6 && rh <= rw * 3) {
                regions.add(new int[] {area, left * step, top * step, rw * step, rh * step});
            }
        }
        regions.sort(Comparator.comparingInt((int[] r) -> r[0]).reversed());
        List<Rectangle> faces = new ArrayList<>();
        for (int[] r : regions) {
            faces.add(new Rectangle(r[1], r[2], r[3], r[4]));
        }
        return faces;
    }

    /** Gender by the face's proportions: a face at least 0.85 as wide as tall counts as male. */
    static String gender(Rectangle face) {
        return face.width >= face.height * 0.85 ? "Male" : "Female";
    }

    /** Skin tone by the mean brightness of the face's skin pixels, in the app's skin-tone words. */
    static String skinTone(BufferedImage image, Rectangle face) {
        long sum = 0, count = 0;
        for (int y = face.y; y < face.y + face.height; y++) {
            for (int x = face.x; x < face.x + face.width; x++) {
                int rgb = image.getRGB(x, y);
                if (isSkin(rgb)) {
                    sum += luma(rgb);
                    count++;
                }
            }
        }
        long mean = count == 0 ? 0 : sum / count;
        return mean >= 170 ? "white" : mean >= 120 ? "yellow" : "dark";
    }

    /** The style colour with its hue, saturation and brightness scaled by the given ratios. */
    static int adjust(int colour, Float h, Float s, Float v) {
        float[] hsb = Color.RGBtoHSB((colour >> 16) & 0xff, (colour >> 8) & 0xff, colour & 0xff, null);
        float hue = hsb[0] * (h == null ? 1 : h);
        float sat = Math.min(1, hsb[1] * (s == null ? 1 : s));
        float bri = Math.min(1, hsb[2] * (v == null ? 1 : v));
        return Color.HSBtoRGB(hue - (float) Math.floor(hue), sat, bri) & 0xffffff;
    }

    /** The hair area: above the top fifth of the largest face, or the upper 40 % with no face. */
    static Rectangle hairArea(BufferedImage image) {
        List<Rectangle> faces = findFaces(image);
        int bottom = faces.isEmpty() ? image.getHeight() * 2 / 5 : faces.get(0).y + faces.get(0).height / 5;
        return new Rectangle(0, 0, image.getWidth(), Math.max(1, bottom));
    }

    /** Hair colour: the non-skin pixels of the hair area take the colour, shaded by their brightness. */
    static BufferedImage recolourHair(BufferedImage image, int colour) {
        BufferedImage out = copy(image);
        Rectangle area = hairArea(image);
        for (int y = area.y; y < area.y + area.height; y++) {
            for (int x = area.x; x < area.x + area.width; x++) {
                int rgb = out.getRGB(x, y);
                if (!isSkin(rgb)) {
                    out.setRGB(x, y, shade(colour, 0.35f + 0.65f * luma(rgb) / 255f));
                }
            }
        }
        return out;
    }

    /** Hairstyle: a cap of hair in the style's colour over the largest face (or the picture's top). */
    static BufferedImage drawHair(BufferedImage image, int colour) {
        BufferedImage out = copy(image);
        List<Rectangle> faces = findFaces(image);
        Rectangle face = faces.isEmpty()
                ? new Rectangle(image.getWidth() / 4, image.getHeight() / 4, image.getWidth() / 2, image.getHeight() / 2)
                : faces.get(0);
        double cx = face.getCenterX(), cy = face.y + face.height * 0.15;
        double rx = face.width * 0.65, ry = face.height * 0.55;
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                double dx = (x - cx) / rx, dy = (y - cy) / ry;
                boolean inCap = dx * dx + dy * dy <= 1 && (y < face.y + face.height * 0.2 || !face.contains(x, y));
                if (inCap) {
                    out.setRGB(x, y, shade(colour, 0.6f + 0.4f * (float) (1 - dy * dy)));
                }
            }
        }
        return out;
    }

    static BufferedImage age(BufferedImage image) {
        BufferedImage out = copy(image);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int rgb = out.getRGB(x, y), l = luma(rgb);
                out.setRGB(x, y, mix(rgb, (l << 16) | (l << 8) | l, 0.7f));
            }
        }
        return out;
    }

    /** Two pictures mixed half and half, the second scaled to the first. */
    static BufferedImage blend(BufferedImage first, BufferedImage second) {
        BufferedImage out = copy(first);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int other = second.getRGB(x * second.getWidth() / out.getWidth(), y * second.getHeight() / out.getHeight());
                out.setRGB(x, y, mix(out.getRGB(x, y), other, 0.5f));
            }
        }
        return out;
    }

    static BufferedImage tint(BufferedImage image) {
        BufferedImage out = copy(image);
        int colour = animal(image).equals("fox") ? 0xd2691e : 0x708090;
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                out.setRGB(x, y, mix(out.getRGB(x, y), colour, 0.4f));
            }
        }
        return out;
    }

    /** A warm picture (more red than blue on average) morphs into a fox, a cool one into a cat. */
    static String animal(BufferedImage image) {
        long red = 0, blue = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                red += (rgb >> 16) & 0xff;
                blue += rgb & 0xff;
            }
        }
        return red > blue ? "fox" : "cat";
    }

    static BufferedImage posterize(BufferedImage image) {
        BufferedImage out = copy(image);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                out.setRGB(x, y, out.getRGB(x, y) & 0xc0c0c0);
            }
        }
        return out;
    }

    static BufferedImage blur(BufferedImage image) {
        BufferedImage out = copy(image);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int yy = Math.max(0, y - 1); yy <= Math.min(out.getHeight() - 1, y + 1); yy++) {
                    for (int xx = Math.max(0, x - 1); xx <= Math.min(out.getWidth() - 1, x + 1); xx++) {
                        int rgb = image.getRGB(xx, yy);
                        r += (rgb >> 16) & 0xff;
                        g += (rgb >> 8) & 0xff;
                        b += rgb & 0xff;
                        n++;
                    }
                }
                out.setRGB(x, y, ((r / n) << 16) | ((g / n) << 8) | (b / n));
            }
        }
        return out;
    }

    static BufferedImage mirror(BufferedImage image) {
        BufferedImage out = copy(image);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                out.setRGB(x, y, image.getRGB(image.getWidth() - 1 - x, y));
            }
        }
        return out;
    }

    /** The middle of the picture enlarged by a tenth, as a camera move toward it. */
    static BufferedImage zoom(BufferedImage image) {
        BufferedImage out = copy(image);
        int w = out.getWidth(), h = out.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out.setRGB(x, y, image.getRGB((int) (w / 2 + (x - w / 2) / 1.1), (int) (h / 2 + (y - h / 2) / 1.1)));
            }
        }
        return out;
    }

    static BufferedImage invert(BufferedImage image) {
        BufferedImage out = copy(image);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                out.setRGB(x, y, ~out.getRGB(x, y) & 0xffffff);
            }
        }
        return out;
    }

    /** Colourize: each brightness maps onto a warm ramp from dark brown to pale cream. */
    static BufferedImage colourize(BufferedImage image) {
        BufferedImage out = copy(image);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                float l = luma(out.getRGB(x, y)) / 255f;
                out.setRGB(x, y, mix(0x3c2414, 0xfff0dc, l));
            }
        }
        return out;
    }

    /** Definition enhance: twice the size, each new pixel from its nearest source pixel. */
    static BufferedImage upscale(BufferedImage image) {
        BufferedImage out = new BufferedImage(image.getWidth() * 2, image.getHeight() * 2, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                out.setRGB(x, y, image.getRGB(x / 2, y / 2));
            }
        }
        return out;
    }

    private static BufferedImage copy(BufferedImage image) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        out.getGraphics().drawImage(image, 0, 0, null);
        return out;
    }

    private static void fill(BufferedImage image, Rectangle area, int colour) {
        for (int y = area.y; y < area.y + area.height; y++) {
            for (int x = area.x; x < area.x + area.width; x++) {
                image.setRGB(x, y, colour);
            }
        }
    }

    private static int luma(int rgb) {
        return (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
    }

    private static int shade(int colour, float factor) {
        int r = Math.min(255, (int) (((colour >> 16) & 0xff) * factor));
        int g = Math.min(255, (int) (((colour >> 8) & 0xff) * factor));
        int b = Math.min(255, (int) ((colour & 0xff) * factor));
        return (r << 16) | (g << 8) | b;
    }

    /** [a] and [b] mixed, [amount] of [b]. */
    private static int mix(int a, int b, float amount) {
        int r = (int) (((a >> 16) & 0xff) * (1 - amount) + ((b >> 16) & 0xff) * amount);
        int g = (int) (((a >> 8) & 0xff) * (1 - amount) + ((b >> 8) & 0xff) * amount);
        int bl = (int) ((a & 0xff) * (1 - amount) + (b & 0xff) * amount);
        return (r << 16) | (g << 8) | bl;
    }
}
