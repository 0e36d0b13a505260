#!/usr/bin/env python3
"""Makes the app's placeholder art once: one solid-colour PNG per drawable that the code sets,
and a short tone for each raw sound. Nothing is drawn or fetched. Run from the project root."""
import math, struct, wave, zlib

DRAWABLES = {  # name: (width, height, RGBA)
	'ic_launcher': (48, 48, (0xd3, 0x2f, 0x2f, 0xff)),
	'def_img': (32, 32, (0xbd, 0xbd, 0xbd, 0xff)),
	'head_default_img': (32, 32, (0x90, 0xa4, 0xae, 0xff)),
	'notice_msg_hear_img': (24, 24, (0x1e, 0x88, 0xe5, 0xff)),
	'selectable_fillet_bottom_bg': (16, 8, (0xe5, 0x39, 0x35, 0xff)),
	'unselectable_fillet_bottom_bg': (16, 8, (0x9e, 0x9e, 0x9e, 0xff)),
	'share_button': (24, 24, (0x43, 0xa0, 0x47, 0xff)),
	'shop_exchange_button_gray': (16, 8, (0x75, 0x75, 0x75, 0xff)),
	'shop_record_shuiyin': (24, 24, (0xff, 0x8f, 0x00, 0xaa)),
	'title_left_btn_showmenu': (24, 24, (0x5e, 0x35, 0xb1, 0xff)),
	'title_right_btn_user': (24, 24, (0x00, 0x89, 0x7b, 0xff)),
	'user_head_bg': (32, 16, (0xff, 0xcd, 0xd2, 0xff)),
	'user_register_getcode_btn': (16, 8, (0xff, 0xb3, 0x00, 0xff)),
	'bao_add_pic_delete_btn': (16, 16, (0xc6, 0x28, 0x28, 0xff)),
}

def png(path, w, h, rgba):
	row = b'\0' + bytes(rgba) * w
	chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
	data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
	data += chunk(b'IDAT', zlib.compress(row * h)) + chunk(b'IEND', b'')
	open(path, 'wb').write(data)

def tone(path, hz, seconds):
	with wave.open(path, 'wb') as f:
		f.setnchannels(1); f.setsampwidth(2); f.setframerate(8000)
		f.writeframes(b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * hz * i / 8000))) for i in range(int(8000 * seconds))))

for name, (w, h, rgba) in DRAWABLES.items():
	png('src/main/res/drawable/%s.png' % name, w, h, rgba)
for name, hz in (('yao_yi_yao', 660), ('mp3_01', 440)):
	import os; os.makedirs('src/main/res/raw', exist_ok=True)
	tone('src/main/res/raw/%s.wav' % name, hz, 0.3)
