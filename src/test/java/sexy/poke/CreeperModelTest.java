/*
 * Tests the generated CreeperModel through reflection: each test defines a fresh copy with
 * CreeperExample.define, calls its render or setRotationAngles hook, then reads its static fields
 * or the GL state. Rendered parts print one line each, so drawn captures System.out around a call
 * and returns those lines for counting. One hidden-window GL context, opened before any test,
 * serves the texture calls and the direct GL queries. System.out, System.err and the textures.root
 * property are swapped and restored in finally blocks, so no redirection outlives its test.
 */
package sexy.poke;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import host.Entity;
import host.ModelBase;
import host.ModelRenderer;

// each test defines CreeperModel afresh, since its parts and texture are static
public class CreeperModelTest {

	@BeforeClass
	public static void context() {
		// Every test below calls into GL, so a context must be current before the first one runs.
		CreeperExample.openWindow();
	}

	@Test
	public void renderBuildsAndDrawsEveryPartOnceWithItsTexture() throws Exception {
		Class<?> model = CreeperExample.define();
		List<String> lines = drawn(() -> render(model, 0.25f));
		int texture = (Integer) field(model, "texture");
		// Fifteen lines and fifteen distinct lines together mean each part drew exactly once.
		assertEquals(15, lines.size());
		assertEquals(15, new HashSet<>(lines).size());
		// Each line carries the texture bound while that part drew, so this shows the loaded
		// texture was bound for every part.
		for (String line : lines)
			assertTrue(line, line.endsWith(" scale 0.25 texture " + texture));
		// the served placeholder is 64x32
		assertNotEquals(-1, texture);
		// The level-0 size can be read only from the bound texture.
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		assertEquals(64, GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH));
		assertEquals(32, GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT));
	}

	@Test
	public void missingTextureLeavesMinusOneAndStillDrawsEveryPart() throws Exception {
		Class<?> model = CreeperExample.define();
		PrintStream err = System.err;
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		// The failed texture load is expected to print its stack trace, so System.err is captured
		// to find the exception name.
		System.setErr(new PrintStream(trace, true));
		// a folder without the hat texture
		System.setProperty("textures.root", "src");
		List<String> lines;
		try {
			lines = drawn(() -> render(model, 1f));
		} finally {
			System.clearProperty("textures.root");
			System.setErr(err);
		}
		// A failed load leaves the field at -1, yet every part must still draw.
		assertEquals(-1, field(model, "texture"));
		assertTrue(trace.toString(), trace.toString().contains("java.io.FileNotFoundException"));
		assertEquals(15, new HashSet<>(lines).size());
	}

	@Test
	public void loadTextureNearestUploadsArgbAsRgba() throws Exception {
		BufferedImage img = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(0, 0, 0x80FF2010);
		img.setRGB(1, 0, 0xFF00FF00);
		int texture = (Integer) CreeperExample.define().getMethod("loadTextureNearest", BufferedImage.class).invoke(null, img);
		// Two pixels at four RGBA bytes each make 8 bytes.
		ByteBuffer bytes = BufferUtils.createByteBuffer(8);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, bytes);
		byte[] got = new byte[8];
		bytes.get(got);
		// ARGB 0x80FF2010 becomes RGBA ff,20,10,80 and 0xFF00FF00 becomes 00,ff,00,ff, so the
		// alpha byte moves from first to last.
		assertArrayEquals(new byte[] {(byte) 0xff, 0x20, 0x10, (byte) 0x80, 0, (byte) 0xff, 0, (byte) 0xff}, got);
	}

	@Test
	public void renderLeavesTheTextureBindingAsFound() throws Exception {
		Class<?> model = CreeperExample.define();
		drawn(() -> render(model, 1f));
		// The first render has already loaded the model's texture, so the second render must put
		// back this newly bound one.
		int mine = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, mine);
		drawn(() -> render(model, 1f));
		assertEquals(mine, GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D));
	}

	@Test
	public void rotationTurnsEveryPartWithTheHeadInRadians() throws Exception {
		Class<?> model = CreeperExample.define();
		// Yaw 90 and pitch 30 are degrees; each part should hold π/2 and π/6 radians.
		CreeperExample.rotationHook(model).invoke(null, 0f, 0f, 0f, 90f, 30f, 0.0625f, new Entity(), new ModelBase());
		int parts = 0;
		for (Field f : model.getDeclaredFields()) {
			// Only ModelRenderer fields are parts; the int texture field and any others are
			// skipped.
			if (f.getType() != ModelRenderer.class)
				continue;
			ModelRenderer part = (ModelRenderer) field(model, f.getName());
			assertEquals(f.getName(), Math.PI / 2, part.rotateAngleY, 1e-6);
			assertEquals(f.getName(), Math.PI / 6, part.rotateAngleX, 1e-6);
			parts++;
		}
		assertEquals(15, parts);
	}

	private static Object render(Class<?> model, float scale) throws Exception {
		return CreeperExample.renderHook(model).invoke(null, new Entity(), 1f, 2f, 3f, 4f, 5f, scale, new ModelBase());
	}

	private static Object field(Class<?> model, String name) throws Exception {
		Field f = model.getDeclaredField(name);
		f.setAccessible(true);
		// The fields are static, so no instance is passed.
		return f.get(null);
	}

	// the lines that the stand-in parts print while the call runs
	private static List<String> drawn(Callable<?> call) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			call.call();
		} finally {
			System.setOut(out);
		}
		// A call that prints nothing still yields one empty string, since splitting an empty
		// string gives one element.
		return Arrays.asList(buf.toString().split("\n"));
	}
}
