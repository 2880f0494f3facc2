/*
 * Stand-in image maker for the stub server: draws plain PNG pictures (static maps, WMS tiles,
 * camera and plow snapshots, icons) and SVG icons from the made-up region, headless, with
 * java.awt.image and ImageIO. Nothing is fetched.
 */
package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class Images {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private Images() { }

    /** Maps {lat, lon} to pixel x, y. */
    interface Projection {
        double[] toPixel(double lat, double lon);
    }

    /** A static map in Web Mercator around a centre at a zoom level, with the roads and markers. */
    static byte[] staticMap(Geo geo, double lat, double lon, int zoom, int width, int height, List<double[]> markers) {
        double scale = 256 * Math.pow(2, zoom);
        double cx = mercX(lon) * scale, cy = mercY(lat) * scale;
        Projection proj = (la, lo) -> new double[]{mercX(lo) * scale - cx + width / 2.0, mercY(la) * scale - cy + height / 2.0};
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = graphics(img);
        g.setColor(new Color(0xE8EFE0));
        g.fillRect(0, 0, width, height);
        drawRoads(g, geo, proj, null, Math.max(2f, Math.min(24f, zoom - 6)));
        g.setColor(new Color(0xC62828));
        for (double[] m : markers) {
            double[] p = proj.toPixel(m[0], m[1]);
            g.fillOval((int) p[0] - 8, (int) p[1] - 8, 16, 16);
        }
        g.dispose();
        return png(img);
    }

    /**
     * A WMS GetMap answer for an EPSG:4326 box: the roads coloured by a condition (winter layer),
     * or a radar echo pattern, on a transparent background.
     */
    static byte[] wmsTile(Geo geo, double[] bbox, int width, int height, String layer, Map<String, Color> roadColours) {
        Projection proj = (la, lo) -> new double[]{(lo - bbox[0]) / (bbox[2] - bbox[0]) * width,
                (bbox[3] - la) / (bbox[3] - bbox[1]) * height};
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(img);
        // Only the layer name "radar" is handled on its own. Every other name, including one the
        // server does not define, draws the roads coloured by roadColours, where a WMS server
        // would answer with a LayerNotDefined service exception.
        if ("radar".equals(layer)) {
            // Echo intensity is a smooth function of position, so neighbouring tiles match up.
            for (int y = 0; y < height; y += 4) {
                for (int x = 0; x < width; x += 4) {
                    double lo = bbox[0] + (bbox[2] - bbox[0]) * x / width;
                    double la = bbox[3] - (bbox[3] - bbox[1]) * y / height;
                    // The echo comes from sines and cosines of position, not from any weather
                    // data, so the same box always gives the same picture.
                    double v = Math.sin(la * 9.0) * Math.cos(lo * 7.0) + Math.sin((la + lo) * 4.0) * 0.5;
                    if (v > 0.6) {
                        g.setColor(v > 1.1 ? new Color(220, 40, 40, 150) : v > 0.85 ? new Color(250, 200, 30, 140) : new Color(40, 180, 60, 120));
                        g.fillRect(x, y, 4, 4);
                    }
                }
            }
        } else {
            drawRoads(g, geo, proj, roadColours, 4f);
        }
        g.dispose();
        return png(img);
    }

    /** A camera or plow snapshot: a road scene with a caption. */
    static byte[] snapshot(String caption, long seed, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = graphics(img);
        // Nothing is captured. The sky and grass tint comes from the seed modulo 60, so one seed
        // always gives the same picture.
        int hue = (int) (Math.abs(seed) % 60);
        g.setColor(new Color(120 + hue, 170 + hue / 2, 220));
        g.fillRect(0, 0, width, height / 2);
        g.setColor(new Color(90, 120 + hue, 80));
        g.fillRect(0, height / 2, width, height / 2);
        g.setColor(new Color(70, 70, 70));
        Path2D road = new Path2D.Double();
        road.moveTo(width * 0.46, height / 2.0);
        road.lineTo(width * 0.54, height / 2.0);
        road.lineTo(width * 0.9, height);
        road.lineTo(width * 0.1, height);
        road.closePath();
        g.fill(road);
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{14f, 14f}, 0f));
        g.drawLine(width / 2, height / 2, width / 2, height);
        g.setColor(new Color(0, 0, 0, 150));
        g.fillRect(0, height - 28, width, 28);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
        g.drawString(caption, 8, height - 9);
        g.dispose();
        return png(img);
    }

    /** A round icon in a colour drawn from its name, as PNG. */
    static byte[] iconPng(String name, int size) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(img);
        g.setColor(colourFor(name));
        g.fillOval(1, 1, size - 2, size - 2);
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(Math.max(1f, size / 16f)));
        g.drawOval(size / 4, size / 4, size / 2, size / 2);
        g.dispose();
        return png(img);
    }

    /** The same icon as SVG text. */
    static String iconSvg(String name) {
        Color c = colourFor(name);
        String fill = String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"32\" height=\"32\" viewBox=\"0 0 32 32\">"
                + "<circle cx=\"16\" cy=\"16\" r=\"15\" fill=\"" + fill + "\" stroke=\"#FFFFFF\" stroke-width=\"2\"/>"
                + "<circle cx=\"16\" cy=\"16\" r=\"6\" fill=\"#FFFFFF\"/></svg>";
    }

    /** Icon colours by the kind the name tells, so markers of different layers look different. */
    static Color colourFor(String name) {
        String n = name.toLowerCase();
        String[][] kinds = {{"incident", "D32F2F"}, {"crash", "D32F2F"}, {"closure", "212121"}, {"roadwork", "F57C00"},
                {"construction", "F57C00"}, {"winter", "7B1FA2"}, {"weather", "FBC02D"}, {"camera", "455A64"},
                {"plow", "0277BD"}, {"rest", "2E7D32"}, {"ev", "00897B"}, {"fuel", "00897B"}, {"sign", "6D4C41"},
                {"truck", "5D4037"}, {"future", "9E9E9E"}, {"delay", "E64A19"}};
        for (String[] k : kinds) {
            if (n.contains(k[0])) {
                return new Color(Integer.parseInt(k[1], 16));
            }
        }
        return Color.getHSBColor((Math.abs(n.hashCode()) % 360) / 360f, 0.6f, 0.75f);
    }

    private static void drawRoads(Graphics2D g, Geo geo, Projection proj, Map<String, Color> colours, float width) {
        for (Geo.Road road : geo.roads) {
            Color c = colours == null ? new Color(0xF9A825) : colours.get(road.designator);
            if (c == null) {
                continue;
            }
            Path2D path = new Path2D.Double();
            for (int i = 0; i < road.points.size(); i++) {
                double[] p = proj.toPixel(road.points.get(i)[0], road.points.get(i)[1]);
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            g.setColor(c);
            g.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(path);
        }
    }

    private static Graphics2D graphics(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return g;
    }

    private static double mercX(double lon) {
        return (lon + 180) / 360;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
