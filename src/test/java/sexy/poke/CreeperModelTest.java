package sexy.poke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.GL11;

import host.Entity;
import host.ModelBase;

// each test defines CreeperModel afresh, since its parts and texture are static
public class CreeperModelTest {

	@BeforeClass
	public static void context() {
		CreeperExample.openWindow();
	}

	@Test
	public void renderBuildsAndDrawsEveryPartOnceWithItsTexture() throws Exception {
		Class<?> model = CreeperExample.define();
		List<String> lines = drawn(() -> render(model, 0.25f));
		int texture = (Integer) field(model, "texture");
		assertEquals(15, lines.size());
		assertEquals(15, new HashSet<>(lines).size());
		for (String line : lines)
			assertTrue(line, line.endsWith(" scale 0.25 texture " + texture));
	}

	@Test
	public void renderLeavesTheTextureBindingAsFound() throws Exception {
		Class<?> model = CreeperExample.define();
		drawn(() -> render(model, 1f));
		int mine = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, mine);
		drawn(() -> render(model, 1f));
		assertEquals(mine, GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D));
	}

	private static Object render(Class<?> model, float scale) throws Exception {
		return CreeperExample.renderHook(model).invoke(null, new Entity(), 1f, 2f, 3f, 4f, 5f, scale, new ModelBase());
	}

	private static Object field(Class<?> model, String name) throws Exception {
		Field f = model.getDeclaredField(name);
		f.setAccessible(true);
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
		return Arrays.asList(buf.toString().split("\n"));
	}
}
