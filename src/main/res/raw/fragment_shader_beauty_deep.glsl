#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vTextureCoord;
uniform samplerExternalOES sTexture;
uniform vec2 singleStepOffset;

// Smooths the skin: the texel weighs as much as its four neighbours together.
void main() {
	vec4 sum = texture2D(sTexture, vTextureCoord) * 4.0;
	sum += texture2D(sTexture, vTextureCoord + vec2(singleStepOffset.x, 0.0));
	sum += texture2D(sTexture, vTextureCoord - vec2(singleStepOffset.x, 0.0));
	sum += texture2D(sTexture, vTextureCoord + vec2(0.0, singleStepOffset.y));
	sum += texture2D(sTexture, vTextureCoord - vec2(0.0, singleStepOffset.y));
	gl_FragColor = sum / 8.0;
}
