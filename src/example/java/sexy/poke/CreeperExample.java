package sexy.poke;

import java.lang.reflect.Method;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

import host.Entity;
import host.ModelBase;

// does the host game's part: a GL context in a hidden window, the class that
// create makes defined in a class loader of its own, then one creeper frame for
// each head yaw and pitch pair given, in degrees
public class CreeperExample {

	public static void main(String[] args) throws Exception {
		// GLFW must be initialised and a context made current on this thread before define() and
		// the hooks can run any GL call.
		openWindow();
		Class<?> model = define();
		Method rotation = rotationHook(model);
		Method render = renderHook(model);
		Entity entity = new Entity();
		ModelBase base = new ModelBase();
		// Arguments are taken as yaw, pitch pairs. An odd last argument is ignored, and no
		// arguments means no frames.
		for (int i = 0; i + 1 < args.length; i += 2) {
			float yaw = Float.parseFloat(args[i]);
			float pitch = Float.parseFloat(args[i + 1]);
			System.out.println("frame " + (i / 2 + 1) + ": yaw " + yaw + ", pitch " + pitch);
			// Angles are set before render because the parts print whatever angles they hold when
			// drawn.
			rotation.invoke(null, 0f, 0f, 0f, yaw, pitch, 0.0625f, entity, base);
			render.invoke(null, entity, 0f, 0f, 0f, yaw, pitch, 0.0625f, base);
		}
	}

	// makes a hidden window's GL context current on this thread
	static void openWindow() {
		if (!GLFW.glfwInit())
			throw new IllegalStateException("GLFW found no display");
		// A GLFW hint applies only to windows created after it, so it has to come before
		// glfwCreateWindow.
		GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
		long window = GLFW.glfwCreateWindow(64, 64, "creeper", 0, 0);
		if (window == 0)
			throw new IllegalStateException("no GL window");
		GLFW.glfwMakeContextCurrent(window);
		// LWJGL's GL calls need capabilities created for the context that is current on this
		// thread.
		GL.createCapabilities();
	}

	// a fresh CreeperModel, with static state of its own, as the host's loader defines it
	static Class<?> define() throws Exception {
		final byte[] b = ModelWrapperFactory.create("host/ModelRenderer",
				"(Lhost/Entity;FFFFFF)V", "(FFFFFFLhost/Entity;)V",
				"render", "rotateAngleY", "rotateAngleX", "host/ModelBase", "setRotationPoint", "addBox");
		// A new loader on each call gives a new class. Its parent is this class's loader so the
		// generated code can resolve the host classes.
		return new ClassLoader(CreeperExample.class.getClassLoader()) {
			Class<?> define() {
				return defineClass("sexy.poke.CreeperModel", b, 0, b.length);
			}
		}.define();
	}

	static Method renderHook(Class<?> model) throws Exception {
		// getMethod matches parameter types exactly, and the last parameter is declared as Object.
		return model.getMethod("render", Entity.class, float.class, float.class, float.class,
				float.class, float.class, float.class, Object.class);
	}

	static Method rotationHook(Class<?> model) throws Exception {
		return model.getMethod("setRotationAngles", float.class, float.class, float.class,
				float.class, float.class, float.class, Entity.class, Object.class);
	}
}
